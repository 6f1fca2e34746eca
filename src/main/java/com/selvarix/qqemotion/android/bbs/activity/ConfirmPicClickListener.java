/*
 * Packs the picker fragment's selection into a result intent and closes the activity, so the
 * screen that launched the picker gets it in onActivityResult.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The picker's confirm button: returns the checked paths under img_list.
 */
class ConfirmPicClickListener implements View.OnClickListener {
    final SelectMorePicActivity activity;

    ConfirmPicClickListener(SelectMorePicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putStringArrayListExtra("img_list", activity.picFragment.getSelectedImages());
        // The result has to be set before finish(), or the caller sees RESULT_CANCELED instead.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
