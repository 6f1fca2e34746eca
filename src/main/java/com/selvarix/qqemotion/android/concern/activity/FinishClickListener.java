/*
 * Click handler that finishes the ConcernListActivity it was built with, whichever view was
 * clicked.
 */
package com.selvarix.qqemotion.android.concern.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConcernListActivity listActivity;

    FinishClickListener(ConcernListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public void onClick(View v) {
        listActivity.finish();
    }
}
