/*
 * Replaces the support action bar's standard home, title and logo display with the custom layout
 * R.layout.actionbar, then attaches the caller's click listener to its home view and writes the
 * title into its title view.
 */
package com.selvarix.qqemotion.android.framework.actionbar;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.selvarix.qqemotion.R;

/**
 * Action Bar辅助类
 */
public class ActionBarHelper {
    public static void setupCustomActionBar(ActionBar actionBar, String title, View.OnClickListener l) {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // The layout must be set before the lookups below, because getCustomView returns the view
        // inflated here.
        actionBar.setCustomView(R.layout.actionbar);
        actionBar.getCustomView().findViewById(R.id.actionbar_home).setOnClickListener(l);
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(title);
    }
}
