package com.selvarix.qqemotion.android.framework.text.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when each text resource (the search dictionary "updateDic", the hot words
 * "updateHotWord") was last updated, so the splash refreshes it only once a day.
 */
public class UpdateTimer {

    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("updateTimer", Context.MODE_PRIVATE);
    }

    public static boolean needsUpdate(Context context, String key) {
        return System.currentTimeMillis() - prefs(context).getLong(key, 0) >= INTERVAL;
    }

    public static void markUpdated(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
