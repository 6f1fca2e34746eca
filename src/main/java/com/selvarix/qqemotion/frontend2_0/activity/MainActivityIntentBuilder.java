/*
 * Builds the launch intent for MainActivity2_0 through the ActivityLauncher base, which owns the
 * intent; setFirst returns this so calls chain before getIntent.
 */
package com.selvarix.qqemotion.frontend2_0.activity;

import android.content.Context;

import com.selvarix.qqemotion.framework.ActivityLauncher;

public class MainActivityIntentBuilder extends ActivityLauncher {

    public MainActivityIntentBuilder(Context context) {
        super(context);
    }

    /**
     * Stored as the "first" extra; SplashInitTask passes whether first-run seeding ran.
     */
    public MainActivityIntentBuilder setFirst(boolean first){
        getIntent().putExtra("first",first);
        return this;
    }

    @Override
    protected Class getTargetClass() {
        return MainActivity2_0.class;
    }
}
