package com.selvarix.qqemotion.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity-level helpers.
 */
public class ActivityHelper {

    /**
     * Preference (in DEFAULT_EMOTIONS) that makes package emotions show as a list instead of a grid.
     */
    private static final String PREF_LIST_MODE = "EMOTION_LIST_MODE";

    private ActivityHelper() {
    }

    /**
     * Tells listener true each time the activity starts and false each time it stops, until the
     * activity is destroyed.
     */
    public static void setVisibilityListener(final Activity activity, final VisibilityListener listener) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                if (a == activity) listener.onVisibilityChanged(true);
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
                if (a == activity) listener.onVisibilityChanged(false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) application.unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * Whether the user chose the list view for package emotions; grid when never set.
     */
    public static boolean prefersListMode(Context context) {
        return context.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).getBoolean(PREF_LIST_MODE, false);
    }
}
