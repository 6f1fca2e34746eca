package com.selvarix.qqemotion.android.bbs.activity;

import android.widget.PopupWindow;

/**
 * Turns the title arrow back down however the popup closes.
 */
class TypePopupDismissListener implements PopupWindow.OnDismissListener {
    final BBSDepartmentActivity activity;

    TypePopupDismissListener(BBSDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.animateArrowDown();
    }
}
