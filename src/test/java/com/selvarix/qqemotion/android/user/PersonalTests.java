package com.selvarix.qqemotion.android.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the personal center, recent, settings and download manager tests share: fresh database
 * handles, waiting for background work, laying lists out, the grid's cells, the server as the
 * signed-in user sees it, and the things a user leaves on the device (sent emotions, saved files).
 */
public final class PersonalTests {

    private PersonalTests() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The databases' static handles outlive a test while each test gets new files: closes what an
     * earlier test left and opens this test's files, as EmotionApplication does at start.
     */
    public static void openDatabases() {
        closeDatabases();
        MainDatabaseHelper.database = new MainDatabaseHelper(app()).getWritableDatabase();
        SearchDictionaryHelper.database = new SearchDictionaryHelper(app()).getWritableDatabase();
    }

    /**
     * Leaves nothing static to the next test: the application's bus subscription and the database
     * handles.
     */
    public static void release() {
        if (EventBus.getDefault().isRegistered(app())) EventBus.getDefault().unregister(app());
        closeDatabases();
    }

    private static void closeDatabases() {
        if (MainDatabaseHelper.database != null) MainDatabaseHelper.database.close();
        if (SearchDictionaryHelper.database != null) SearchDictionaryHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database = null;
    }

    /** Runs what is due on the main thread, moving the clock on a frame. */
    public static void idle() {
        com.selvarix.qqemotion.testing.Waits.idle();
    }

    /** Runs the main looper until the condition holds, while background threads go on; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        com.selvarix.qqemotion.testing.Waits.waitFor(what, condition);
    }

    /** Lays a view out at a phone's size, so that lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The emotion (child 0) or its remove button (child 1) of a cell of a grid row. */
    public static View cell(ListView grid, int row, int cell, int child) {
        layout(grid);
        ViewGroup cells = (ViewGroup) grid.getChildAt(row).findViewById(R.id.item_package_grid_view_container);
        return ((ViewGroup) cells.getChildAt(cell * 2)).getChildAt(child);
    }

    /** An emotion sent from the preview: the preview records it as recently used. */
    public static void sent(String emotion) throws InterruptedException {
        DaoFactory.createRecentEmotDao().insert(new RecentEmotDao.RecentEmotion(emotion));
        // the next one gets a later time, so the order is the sending order
        Thread.sleep(5);
    }

    /** A package as the viewer leaves it in the local store once it has shown it. */
    public static void storePackage(int aid, String name) {
        HePackageDao.PackageInfo info = new HePackageDao.PackageInfo();
        info.aid = aid;
        info.name = name;
        info.cover = "cover_" + aid + ".png";
        info.watchNum = 100;
        DaoFactory.createHePackageDao().saveOrUpdate(info);
    }

    /** A small PNG picture of one colour. */
    public static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Where the app started activity last. */
    public static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the next service of that class the app started, the way the system would, until it stops itself. */
    public static <T extends Service> void runNextService(Class<T> serviceClass) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !serviceClass.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) fail("the app started no " + serviceClass.getSimpleName());
        final T service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
        waitFor(serviceClass.getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /** A call to the server through the app's own client, as the signed-in user. */
    public static JSONObject get(String url) throws Exception {
        return new JSONObject(AccountServiceProvider.getInstance().get(app(), url));
    }

    public static JSONObject post(String url, String... keysAndValues) throws Exception {
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(AccountServiceProvider.getInstance().post(app(), url, params));
    }

    /** The signed-in user as the forum home shows it: {id, name, avatar, ...}. */
    public static JSONObject serverUser() throws Exception {
        return get("http://mobile.forum.example/bbs/home").getJSONObject("user_info");
    }
}
