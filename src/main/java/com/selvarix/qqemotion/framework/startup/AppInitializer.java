/*
 * Resets local data and seeds it again from bundled data. In order, it drops old database tables,
 * deletes the emotion directory, parses bundled init data for the home, classify and BBS services,
 * extracts bundled assets, and records the installed version code in the "DEFAULT_EMOTIONS"
 * preferences. Every step runs on the caller's thread. JSON and IO failures are printed and
 * skipped, so the later steps still run.
 */
package com.selvarix.qqemotion.framework.startup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.bbs.BbsInitData;
import com.selvarix.qqemotion.handpick.ClassifyInitData;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.handpick.HomeInitData;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.zip.ZipExtractor;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * 将不易随着程序更新的数据存入sd卡并导入数据库等操作
 */
public class AppInitializer implements StartupTask {
    /**
     * Uses MainDatabaseHelper.database, so that database must already be open. Each statement uses
     * "if exists", so a table that is already gone causes no error.
     */
    private void dropOldTables() {
        SQLiteDatabase database = MainDatabaseHelper.database;
        database.execSQL("drop table if exists collection");
        database.execSQL("drop table if exists download_progress");
        database.execSQL("drop table if exists emotion_info");
        database.execSQL("drop table if exists fashion_package");
        database.execSQL("drop table if exists fashion_emotion");
        database.execSQL("drop table if exists home_banner");
        database.execSQL("drop table if exists home_package");
        database.execSQL("drop table if exists home_page_group");
        database.execSQL("drop table if exists operat_tag");
        database.execSQL("drop table if exists package_type");
        database.execSQL("drop table if exists recent");
        database.execSQL("drop table if exists home_special");
        database.execSQL("drop table if exists home_window");
        database.execSQL("drop table if exists package_list");
    }

    /**
     * Deletes the emotion directory itself as well as its contents; extractBundledAssets later in
     * run writes into that same path again.
     */
    private void clearEmotionData(Context activity) {
        //清除表情数据
        deleteRecursive(CacheDirectory.getEmotionDir(activity));
    }

    /**
     * Children are removed first because File.delete fails on a directory that is not empty.
     */
    private void deleteRecursive(File directory){
        if (directory.isDirectory()){
            for (File child : directory.listFiles()){
                deleteRecursive(child);
            }
        }
        directory.delete();
    }

    /**
     * Returns Integer.MAX_VALUE when the package lookup fails, so in that case the stored version
     * becomes the largest int.
     */
    private int getVersionCode(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Unpacks app_emot.zip into the emotion directory, then copies each file from the assets
     * "cache" folder into FinalBitmap's disk cache directory under the same name. An IOException
     * stops the remaining unpacking and copies.
     */
    private void extractBundledAssets(Activity activity) {
        try {
            ZipExtractor appEmot = new ZipExtractor(activity.getAssets().open("app_emot.zip"), CacheDirectory.getEmotionDir(activity).getAbsolutePath());
            appEmot.extract();

            //搬运内置cache
            File appCache = net.tsz.afinal.utils.Utils.getDiskCacheDir(activity, "");
            // The directory has to exist before files can be written into it as children.
            if (!appCache.exists()){
                appCache.mkdirs();
            }


            for (String filename : activity.getAssets().list("cache")){
                CacheDirectory.copy(activity.getAssets().open("cache"+ File.separator+filename), new File(appCache, filename));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run(Activity activity) {
        // Old tables and emotion files are removed before the init data is parsed and the assets
        // are extracted.
        dropOldTables();
        clearEmotionData(activity);
        // A JSONException from any parse call skips the parse calls after it, but extraction and
        // the version save still run.
        try {
            HomeDataSource dataStore = Services.getSettings().getDataStore();
            dataStore.parseHome(activity, HomeInitData.loadRankInitData(activity));
            dataStore.refreshHome(activity, HomeInitData.loadChosenInitData(activity));

            Services.getSettings().getWeixinService().parse(activity, ClassifyInitData.loadInitData(activity));

            Services.getSettings().getBbsService().parse(activity, BbsInitData.loadInitData(activity));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        extractBundledAssets(activity);
        // commit() writes the version code synchronously before run returns, unlike apply().
        activity.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).edit().putInt("currentAppVersion",getVersionCode(activity.getApplicationContext())).commit();
    }
}
