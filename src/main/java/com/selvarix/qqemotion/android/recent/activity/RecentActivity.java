package com.selvarix.qqemotion.android.recent.activity;

import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.recent.fragment.RecentFragment;

/**
 * Hosts RecentFragment.
 */
public class RecentActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RecentFragment();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.recent);
    }
}
