/*
 * Both counts live in one preferences file under fixed keys that load and save share, so a saved
 * BbsCounts loads back with the same two values.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.bbs.model.BbsCounts;

/**
 * Keeps the user's forum post count and unread message count in private SharedPreferences. Before
 * the first save both read as 0.
 */
public class BbsInfoCache {

    private static final String SP_NAME = "bbsInfo";
    private static final String KEY_POST_COUNT = "postCount";
    private static final String KEY_MESSAGE_COUNT = "messageCount";

    public BbsCounts load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return new BbsCounts(preferences.getInt(KEY_POST_COUNT, 0), preferences.getInt(KEY_MESSAGE_COUNT, 0));
    }

    public void save(Context context, BbsCounts counts) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a load() right after already sees the new counts.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_POST_COUNT, counts.getPostCount())
                .putInt(KEY_MESSAGE_COUNT, counts.getMessageCount())
                .apply();
    }
}
