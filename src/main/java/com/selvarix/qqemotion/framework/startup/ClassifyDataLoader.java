/*
 * Seeds caches from bundled init data. The home rank and chosen data go into the data store, the
 * classify data is saved through ClassifyLoader, and the BBS home data goes into BbsHomeCache.
 * Unlike AppInitializer, it drops no tables and deletes no files.
 */
package com.selvarix.qqemotion.framework.startup;

import android.app.Activity;

import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;
import com.selvarix.qqemotion.android.classify.remote.ClassifyLoader;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.handpick.HomeInitData;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDataLoader implements StartupTask {
    @Override
    public void run(Activity activity) {
        HomeDataSource dataStore = Services.getSettings().getDataStore();
        // A JSONException at any step skips every step after it, while the earlier steps stay
        // applied.
        try {
            dataStore.parseHome(activity, HomeInitData.loadRankInitData(activity));
            dataStore.refreshHome(activity, HomeInitData.loadChosenInitData(activity));

            new ClassifyLoader().saveCachedData(activity, ClassifyLoader.readInitData(activity));

            BbsHomeCache.getInstance(activity).save(new BbsHomeData(new JSONObject(BbsHomeData.readInitDataAsset(activity))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
