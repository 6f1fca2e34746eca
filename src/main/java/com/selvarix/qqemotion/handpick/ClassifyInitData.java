/*
 * Reads the first line of the ClassifyInitData asset once and caches it statically for every later
 * call. A failed read or an empty asset leaves the cache null, so the next call retries. Lines
 * after the first are never read, and the Context is used only for its assets.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClassifyInitData {

    private static String initData;

    public static String loadInitData(Context context) {
        if (initData == null) {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(assetManager.open("ClassifyInitData")));
                initData = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return initData;
    }
}
