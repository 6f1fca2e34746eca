/*
 * Shows the concern tabs fragment and serves as its ConcernCallback host. The intent's
 * my_follow_count and open_default_tab extras are copied into the fragment's arguments.
 * followCount holds the followed count: it is seeded from the intent only when the default tab is
 * 1, and each updateCount replaces it and rewrites tab 0's title. One Toast is reused for all
 * messages and is cancelled in onDestroy.
 */
package com.selvarix.qqemotion.android.concern.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.concern.home.ConcernCallback;
import com.selvarix.qqemotion.android.concern.home.ConcernTabsFragment;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;

public class ConcernListActivity extends SingleFragmentActivity implements ConcernCallback {

    private ConcernTabsFragment tabsFragment;
    private Logger logger = LoggerFactory.getLogger("ConcernListActivity");

    @Override
    protected Fragment createFragment() {
        tabsFragment = new ConcernTabsFragment();
        Bundle bundle = new Bundle();
        // Both extras default to 0 when absent, so the fragment opens on tab 0 unless told
        // otherwise.
        bundle.putInt("my_follow_count", getIntent().getIntExtra("my_follow_count", 0));
        bundle.putInt("open_default_tab", getIntent().getIntExtra("open_default_tab", 0));
        tabsFragment.setArguments(bundle);
        return tabsFragment;
    }

    @Override
    public void updateCount(int count) {
        // The count is stored before the title is rebuilt, so getFollowCount returns the same
        // number the tab shows.
        followCount = count;
        tabsFragment.updateTabTitle(0, getString(R.string.concern_tab_followed, count));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps tabsFragment pointing at the ConcernTabsFragment that is actually attached, not
        // only the one createFragment built.
        if(fragment instanceof ConcernTabsFragment)
            tabsFragment = (ConcernTabsFragment) fragment;
    }

    @Override
    public void showMessage(String s) {
        // The first message creates the Toast and later ones reuse it with setText. A new message
        // then replaces the one on screen instead of queuing behind it.
        if(toast == null) {
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else
            toast.setText(s);
        toast.show();
    }

    @Override
    public int getFollowCount() {
        return followCount;
    }

    private int followCount = 0;
    private boolean changed = false;
    private Toast toast = null;

    @Override
    public void refreshEmptyState() {
        // Sets a RESULT_OK result with notify_change=true the first time only; later calls do
        // nothing because the flag stays true.
        if(!changed) {
            changed = true;
            final Intent intent = new Intent();
            intent.putExtra("notify_change", changed);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getString(R.string.concern_list_title), new FinishClickListener(this));
        // The default here is -1, so a missing extra never counts as tab 1. The follow count is
        // only taken from the intent when tab 1 opens first; otherwise it stays 0 until
        // updateCount runs.
        if(getIntent().getIntExtra("open_default_tab", -1) == 1)
            followCount = getIntent().getIntExtra("my_follow_count", 0);
        logger.debug("ConcernListActivity-->" + this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a message still on screen so it does not outlive the activity.
        if(toast != null)
            toast.cancel();
        super.onDestroy();
    }
}
