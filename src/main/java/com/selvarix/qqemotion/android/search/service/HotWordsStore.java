/*
 * Keeps the hot search words as one JSON array string in SharedPreferences. The string can be
 * seeded from a bundled asset, refreshed in the background by HotWordsFetcher, and read back as a
 * String array. The logger is shared with HotWordsFetcher.
 */
package com.selvarix.qqemotion.android.search.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;

public class HotWordsStore {

    static final Logger logger = LoggerFactory.getLogger("SearchHotWordsService");

    public static void refreshHotWords(Context context) {
        HotWordsFetcher hotWordsFetcher = new HotWordsFetcher(context);
        // Returns at once and starts a new thread for each call; no result reaches the caller.
        new Thread(hotWordsFetcher).start();
    }

    /**
     * 从asset中加载热词
     */
    public static void cacheHotWordsFromAssets(Context applicationContext, AssetManager assets) {
        // Only the first line of the asset is read, and it overwrites whatever is stored,
        // including words from a network refresh. If the asset is empty, readLine gives null, and
        // putString with null removes the key, so loadHotWords then falls back to "[]".
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(assets.open("SearchHotWords"));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String jsonString = bufferedReader.readLine();

            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("hotSearchSp", Activity.MODE_PRIVATE);
            sharedPreferences.edit().putString("hotSearchWords", jsonString).apply();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream releases the asset that the reader wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String[] loadHotWords(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("hotSearchSp", Activity.MODE_PRIVATE);
        // The "[]" default makes an unseeded store give an empty array.
        String hotWordsJson = sharedPreferences.getString("hotSearchWords", "[]");

        String[] hotWords;
        try {
            JSONArray hotWordsArray = new JSONArray(hotWordsJson);
            int length = hotWordsArray.length();
            hotWords = new String[length];

            for (int i = 0; i < length; i++) {
                hotWords[i] = hotWordsArray.getString(i);
            }
        } catch (JSONException e) {
            // Malformed stored JSON also yields an empty array, so callers never get null. For
            // example, ["a","b"] gives {"a","b"}.
            hotWords = new String[0];
            e.printStackTrace();
        }
        return hotWords;
    }
}
