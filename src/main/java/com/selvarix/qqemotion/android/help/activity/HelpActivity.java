/*
 * Hosts a HelpTabFragment in the single-fragment container and replaces the action bar with a
 * custom layout whose back button finishes the activity. The "qqTab" intent extra is copied into
 * the fragment's arguments, where HelpTabFragment reads it to pick the first visible tab.
 */
package com.selvarix.qqemotion.android.help.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.help.tabs.HelpTabFragment;

public class HelpActivity extends com.selvarix.qqemotion.android.common.activity.SingleFragmentActivity
{
    private HelpTabFragment tabFragment;

    @Override
    protected Fragment createFragment()
    {
        // Only called when the container is empty: after recreation the restored fragment keeps
        // the arguments it was given here.
        tabFragment = new HelpTabFragment();
        Bundle args = new Bundle();
        // A missing extra defaults to 0, the first page; HelpTabFragment puts WeChat at index 0
        // and QQ at index 1.
        args.putInt("qqTab", getIntent().getIntExtra("qqTab", 0));
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The custom view is turned on and the home icon off, so the inflated actionbar layout
        // replaces the default home area.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar);
        // btnBack is looked up inside the custom view, so this lookup only works after
        // setCustomView above.
        actionBar.getCustomView().findViewById(R.id.btnBack)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
