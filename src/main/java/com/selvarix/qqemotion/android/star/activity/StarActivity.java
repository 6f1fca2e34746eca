package com.selvarix.qqemotion.android.star.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.star.ui.StarPagerFragment;

/**
 * Hosts StarPagerFragment. Its action bar switches the pager between browsing and a tab-strip edit
 * mode.
 */
public class StarActivity extends SingleFragmentActivity {

    StarPagerFragment fragment;
    BaseEmotionFragment[] tabItems;
    @Override
    protected Fragment createFragment() {
        fragment = new StarPagerFragment();
        Bundle args = new Bundle();
        // Passes the caller's "default" extra on to the fragment, or 0 when the intent has none.
        args.putInt("default", getIntent().getIntExtra("default", 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the pager fragment and createFragment is
        // not called, so fragment is taken from the container.
        if (fragment == null) {
            fragment = (StarPagerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        tabItems = fragment.getFragments();


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.item_custom_actionbar);

        // The two edit listeners undo each other: one hides the edit button and the tab
        // strip, the other does the reverse.
        actionBar.getCustomView().findViewById(R.id.iv_back).setOnClickListener(new StarBackListener(this));
        actionBar.getCustomView().findViewById(R.id.tv_edit_mode).setOnClickListener(new ShowTabsListener(this,actionBar));
        actionBar.getCustomView().findViewById(R.id.tv_edit_mode_done).setOnClickListener(new EditModeListener(this,actionBar));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
