/*
 * Screen listing the class groups. onCreate puts a custom action bar with a fixed title and a back
 * listener on the screen. onPostCreate starts ClsListLoader on a new thread, and its result
 * reaches ClsListFragment as a ClsListEvent on the EventBus.
 */
package com.selvarix.qqemotion.cls.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.actionbar.ActionBarHelper;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.cls.fragments.ClsListFragment;

public class ClsListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ClsListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBarHelper.setupCustomActionBar(getSupportActionBar(), getString(R.string.st_packageList_title), new
                ClsListBackListener(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Not in onCreate: the answer must find the fragment registered on the bus, which it is
        // from onStart on.
        loadClsList();
    }

    private void loadClsList() {
        // A new thread and request start on every onPostCreate, so an activity that is recreated
        // also reloads the list.
        new Thread(new ClsListLoader(this)).start();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ClsListActivity.class);
    }

}
