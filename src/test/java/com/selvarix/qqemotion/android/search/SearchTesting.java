package com.selvarix.qqemotion.android.search;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * What the search tests share: the platform's searchable lookup, fresh database handles, and
 * waiting for the server's answers to reach the main thread.
 */
public final class SearchTesting {

    private SearchTesting() {
    }

    /**
     * Robolectric's SearchManager finds no searchable for any activity. On a device it reads the
     * activity's android.app.searchable meta-data from the manifest, as this does, so the SearchView
     * launches ACTION_SEARCH at the search activity when a query is submitted.
     */
    @Implements(SearchManager.class)
    public static class ShadowSearchManagerWithMetaData extends ShadowSearchManager {

        @Implementation
        @Override
        protected SearchableInfo getSearchableInfo(ComponentName componentName) {
            try {
                Application app = org.robolectric.RuntimeEnvironment.getApplication();
                PackageManager pm = app.getPackageManager();
                ActivityInfo info = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                XmlResourceParser xml = info.loadXmlMetaData(pm, "android.app.searchable");
                if (xml == null) return null;
                Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", android.content.Context.class,
                        org.xmlpull.v1.XmlPullParser.class, ComponentName.class);
                read.setAccessible(true);
                try {
                    return (SearchableInfo) read.invoke(null, app, xml, componentName);
                } finally {
                    xml.close();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The databases' static handles outlive a test, while each test gets new files: closes what an
     * earlier test left and opens this test's files, as EmotionApplication does at start.
     */
    public static void openDatabases(Application app) {
        closeDatabases();
        MainDatabaseHelper.database = new MainDatabaseHelper(app).getWritableDatabase();
        SearchDictionaryHelper.database = new SearchDictionaryHelper(app).getWritableDatabase();
    }

    public static void closeDatabases() {
        if (MainDatabaseHelper.database != null) MainDatabaseHelper.database.close();
        if (SearchDictionaryHelper.database != null) SearchDictionaryHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database = null;
    }

    /**
     * Runs the main looper until the condition holds (answers from the server arrive on worker
     * threads and are posted to the main thread); fails after 15 seconds.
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

    /**
     * Lays a view out at a phone's width and a tall height, as the screen would, so that lists bind
     * their rows (a list's footer asks for the next page when it is bound).
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    /**
     * The intent the activity started last, or fails when it started none.
     */
    public static Intent nextStarted(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        return intent;
    }
}
