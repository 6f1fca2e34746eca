package com.selvarix.qqemotion.android.download.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.download.ui.DownloadTabsFragment;

/**
 * Hosts a single DownloadTabsFragment and replaces the action bar with a custom view that has
 * back, list-mode and grid-mode buttons.
 */
public class DownloadManagerActivity extends SingleFragmentActivity {

    /*当前的视图*/
    DownloadTabsFragment fragment;

    /*刷新等使用的*/
    BaseEmotionFragment[] adapters;

    @Override
    protected Fragment createFragment() {
        // Kept in a field because onCreate reads its pages, and the mode listeners read its tab
        // strip.
        fragment = new DownloadTabsFragment();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the tabs fragment and createFragment is
        // not called, so fragment is taken from the container.
        if (fragment == null) {
            fragment = (DownloadTabsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // The page array is read once here, and the mode listeners iterate this same array later.
        adapters = fragment.getPages();

        // 这里自定义 actionBar
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        // The custom view must be set before any getCustomView lookup below.
        actionBar.setCustomView(R.layout.custom_action_download);

        // back
        actionBar.getCustomView().findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));

        // 列表模式点击
        View actionList = actionBar.getCustomView().findViewById(R.id.action_list_mode);
        // The listener gets the action bar so it can hide the list-mode button inside the custom
        // view.
        actionList.setOnClickListener(new ListModeClickListener(this, actionBar));

        // 网格模式点击
        View actionGrid = actionBar.getCustomView().findViewById(R.id.action_grid_mode);
        actionGrid.setOnClickListener(new GridModeClickListener(this, actionBar));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
