/*
 * Builds an Intent aimed at the class a subclass returns from getTargetClass, creating it once in
 * the constructor and handing it out through getIntent.
 */
package com.selvarix.qqemotion.framework;

import android.content.Context;
import android.content.Intent;

/**
 * 可以启动一个Activity
 */
public abstract class ActivityLauncher {
    private Intent intent;

    protected abstract Class getTargetClass();

    public ActivityLauncher(Context context){
        intent = new Intent(context, getTargetClass());
    }

    public Intent getIntent() {
        return intent;
    }
}
