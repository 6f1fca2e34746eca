package com.selvarix.qqemotion.android.star.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * What the star and help tests share: fresh database handles, running the StarService intents the
 * app started (the platform's part), asking the server what it holds for this device, and waiting
 * for answers that arrive on worker threads.
 */
public final class StarTesting {

    public static final String COLLECT = "http://api.sample-host.example/collect/";

    private StarTesting() {
    }

    /**
     * The databases' static handles outlive a test while each test gets new files: closes what an
     * earlier test left and opens this test's files, as EmotionApplication does at start.
     */
    public static void openDatabases(Application app) {
        closeDatabases();
        MainDatabaseHelper.database = new MainDatabaseHelper(app).getWritableDatabase();
        SearchDictionaryHelper.database = new SearchDictionaryHelper(app).getWritableDatabase();
    }

    /**
     * Leaves nothing static to the next test: the bus (the app subscribes itself at start and holds
     * statistics events until a StartupEvent, which would replay them into a later test) and the
     * database handles.
     */
    public static void release(Application app) {
        if (EventBus.getDefault().isRegistered(app)) EventBus.getDefault().unregister(app);
        closeDatabases();
    }

    public static void closeDatabases() {
        if (MainDatabaseHelper.database != null) MainDatabaseHelper.database.close();
        if (SearchDictionaryHelper.database != null) SearchDictionaryHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database = null;
    }

    /**
     * Does what the platform does with the StarService intents started so far: runs each, in order,
     * on a new service. Returns the other services' intents, which it takes off the list too.
     */
    public static List<Intent> runStarService(Application app) {
        List<Intent> others = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (StarService.class.getName().equals(intent.getComponent().getClassName())) {
                StarService service = Robolectric.buildService(StarService.class, intent).create().get();
                service.onHandleIntent(intent);
            } else {
                others.add(intent);
            }
        }
        return others;
    }

    /** A package as the viewer leaves it in the local store once it has shown it (it is starred from there). */
    public static void storePackage(int aid, String name) {
        HePackageDao.PackageInfo info = new HePackageDao.PackageInfo();
        info.aid = aid;
        info.name = name;
        info.cover = "cover_" + aid + ".png";
        info.watchNum = 100;
        DaoFactory.createHePackageDao().saveOrUpdate(info);
    }

    /** The server's collects for this device's user: {emotion_list, package_list}. */
    public static JSONObject serverCollects(Context context) throws Exception {
        JSONObject collects = new JSONObject(AccountServiceProvider.getInstance().get(context, COLLECT));
        if (!collects.getBoolean("rt")) fail("collect list failed: " + collects);
        return collects;
    }

    public static List<String> serverEmotions(Context context) throws Exception {
        JSONArray list = serverCollects(context).getJSONArray("emotion_list");
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) res.add(list.getString(i));
        return res;
    }

    public static List<Long> serverPackages(Context context) throws Exception {
        JSONArray list = serverCollects(context).getJSONArray("package_list");
        List<Long> res = new ArrayList<Long>();
        for (int i = 0; i < list.length(); i++) res.add(list.getJSONObject(i).getLong("id"));
        return res;
    }

    /** Stars on the server directly, as this user's other installation would have. */
    public static void starOnServer(Context context, String what, String key, String value) throws Exception {
        AjaxParams params = new AjaxParams();
        params.put(key, value);
        String result = AccountServiceProvider.getInstance().post(context, COLLECT + what, params);
        if (!new JSONObject(result).getBoolean("rt")) fail("star on server failed: " + result);
    }

    /**
     * Runs the main looper until the condition holds; fails after 15 seconds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a view out at a phone's size, so that lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
