/*
 * Click handler for a ConcernHomeActivity. It finishes the activity with RESULT_OK and a
 * close_suggest extra that names the button pressed: "close" for the close view and "more" for the
 * more view.
 */
package com.selvarix.qqemotion.android.concern.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvarix.qqemotion.R;

class HomeClickListener implements View.OnClickListener {
    final ConcernHomeActivity homeActivity;

    HomeClickListener(ConcernHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case, so no result is set and the activity stays
        // open.
        switch (v.getId()) {
            case R.id.close: {
                Intent intent = new Intent();
                intent.putExtra("close_suggest", "close");
                homeActivity.setResult(Activity.RESULT_OK, intent);
                homeActivity.finish();
                break;
            }
            case R.id.more: {
                Intent intent = new Intent();
                intent.putExtra("close_suggest", "more");
                homeActivity.setResult(Activity.RESULT_OK,intent);
                homeActivity.finish();
                break;
            }
        }
    }
}
