/*
 * Hands taps on the title to showTypePopup; a row tap and the popup's dismissal are handled by two
 * separate listeners.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import android.view.View;

/**
 * The title: opens the popup of departments.
 */
class DepartmentMoreClickListener implements View.OnClickListener {
    final BBSDepartmentActivity activity;

    DepartmentMoreClickListener(BBSDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTypePopup();
    }
}
