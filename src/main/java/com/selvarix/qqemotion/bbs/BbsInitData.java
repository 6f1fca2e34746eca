/*
 * Reads the first line of the BBSInitData asset on the first call and keeps it in a static field,
 * so later calls return it without touching assets. If opening or reading fails, or the asset is
 * empty, the field stays null and the next call tries again. Any text after the first line is
 * ignored.
 */
package com.selvarix.qqemotion.bbs;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * bbs的初始化数据
 * 直接从assets文件中读取
 *
 */
@Deprecated
public class BbsInitData {
    private static String initData;

    public static String loadInitData(Context context) {
        if (initData == null) {
            AssetManager assetManager = context.getAssets();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(assetManager.open("BBSInitData")));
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
