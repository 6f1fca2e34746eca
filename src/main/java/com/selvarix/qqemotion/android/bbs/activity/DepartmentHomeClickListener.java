/*
 * Closes the department screen when its home button is tapped, returning to the activity below it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

class DepartmentHomeClickListener implements View.OnClickListener {
    final BBSDepartmentActivity activity;

    DepartmentHomeClickListener(BBSDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
