/*
 * Hosts the settings screen as its single fragment and swaps in a custom action bar that shows the
 * setting title and whose back control is handled by a SettingBackListener bound to this activity.
 */
package com.selvarix.qqemotion.android.setting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.setting.ui.SettingFragment;

public class SettingActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // A fresh SettingFragment is returned each time the base class asks for the screen's
        // content.
        return new SettingFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getString(R.string.setting), new SettingBackListener(this));
    }
}
