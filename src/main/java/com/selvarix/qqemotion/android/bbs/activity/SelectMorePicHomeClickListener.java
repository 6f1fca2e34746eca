/*
 * Closes the picker without setting a result, so the caller gets RESULT_CANCELED;
 * TopicDetailFragment then keeps its current pictures.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class SelectMorePicHomeClickListener implements View.OnClickListener {
    final SelectMorePicActivity activity;

    SelectMorePicHomeClickListener(SelectMorePicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
