package com.selvarix.qqemotion.android.setting.activity;

import android.view.View;

/**
 * The custom action bar's back button: closes the settings screen.
 */
class SettingBackListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
