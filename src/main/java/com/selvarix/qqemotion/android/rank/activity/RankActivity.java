/*
 * Hosts the ranking screen: the base activity shows the fragment returned by createFragment.
 * onCreate then sets a custom action bar titled from rank_title, with a listener bound to this
 * activity.
 */
package com.selvarix.qqemotion.android.rank.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.rank.fragment.RankFragment;

public class RankActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new RankFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getResources().getString(R.string.rank_title), new RankActionBarListener(this));
    }
}
