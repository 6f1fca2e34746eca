package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;

import com.selvarix.qqemotion.android.bbs.model.BbsHomeData;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * The forum home (user, counts, departments, hot posts) shared by every screen. It keeps the last
 * loaded home in memory over BbsRepositoryImpl's preference caches and the network.
 */
public class BbsHomeCache {

    private static BbsHomeCache instance;

    private final Context context;

    private final BbsRepository repository;

    private BbsHomeData homeData;

    private BbsHomeCache(Context context) {
        this.context = context;
        repository = new BbsRepositoryImpl(context);
    }

    /**
     * One cache per application.
     */
    public static synchronized BbsHomeCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new BbsHomeCache(application);
        }
        return instance;
    }

    /**
     * The home in memory, or else the one in the preference caches.
     */
    public synchronized BbsHomeData loadHomeData() throws JSONException {
        if (homeData == null) {
            homeData = repository.loadCachedHome();
        }
        return homeData;
    }

    /**
     * Fetches the home from the server and keeps it, in memory and in the preference caches.
     */
    public BbsHomeData requestHomeData() throws JSONException, ConnectTimeoutException {
        BbsHomeData data = repository.fetchHome();
        repository.saveHome(data);
        return data;
    }

    public synchronized void save(BbsHomeData data) throws JSONException {
        update(data);
        repository.saveHome(data);
    }

    public synchronized void update(BbsHomeData data) {
        homeData = data;
    }
}
