/*
 * Fluent builder over ActivityLauncher's intent, aimed at ConcernListActivity. setDefaultTab and
 * setFollowCount write the open_default_tab and my_follow_count extras that the activity reads,
 * and each returns this so the calls can be chained before getIntent.
 */
package com.selvarix.qqemotion.android.concern.activity;

import android.content.Context;

import com.selvarix.qqemotion.framework.ActivityLauncher;

public class ConcernListIntentBuilder extends ActivityLauncher{

    public ConcernListIntentBuilder(Context context) {
        super(context);
    }

    public ConcernListIntentBuilder setDefaultTab(int tabIndex){
        getIntent().putExtra("open_default_tab", tabIndex);
        return this;
    }

    @Override
    protected Class getTargetClass() {
        return ConcernListActivity.class;
    }

    public ConcernListIntentBuilder setFollowCount(int count) {
        getIntent().putExtra("my_follow_count", count);
        return this;
    }
}
