/*
 * Supplies SingleFragmentActivity with what it hosts and shows. createFragment returns a new
 * PersonalCenterFragment on each call, and getTitleText reads the personal center string from
 * resources, so the title follows the device's language.
 */
package com.selvarix.qqemotion.android.user.activity;

import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.user.fragment.PersonalCenterFragment;

/**
 * Hosts PersonalCenterFragment.
 */
public class PersonalCenterActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalCenterFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.personal_center);
    }
}
