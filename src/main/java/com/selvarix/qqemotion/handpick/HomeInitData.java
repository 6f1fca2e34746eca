/*
 * Keeps two independent caches, one per home tab, each filled on first use from the first line of
 * its own asset, ChosenInitData or RankInitData. The two loaders share no state, so loading one
 * never reads the other asset.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 精选页面的初始化数据
 *
 */
public class HomeInitData {
    /**
     * Stays null until a read of ChosenInitData yields a line; a failed open or an empty asset
     * keeps it null, so the next call retries.
     */
    private static String chosenInitData;
    private static String rankInitData;

    public static String loadChosenInitData(Context context) {
        if (chosenInitData == null) {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(assetManager.open("ChosenInitData")));
                chosenInitData = reader.readLine();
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
        return chosenInitData;
    }

    /**
     * Follows the same pattern as loadChosenInitData but reads RankInitData into rankInitData.
     * Errors are printed and never thrown, so callers must check for null.
     */
    public static String loadRankInitData(Context context) {
        if (rankInitData == null) {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(assetManager.open("RankInitData")));
                rankInitData = reader.readLine();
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
        return rankInitData;
    }
}
