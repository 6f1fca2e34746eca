package com.selvarix.qqemotion.android.search.service;

import static com.selvarix.qqemotion.android.search.SearchTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvarix.qqemotion.android.framework.text.update.UpdateTimer;
import com.selvarix.qqemotion.android.search.SearchTesting;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.splash.SplashActivity;
import com.selvarix.qqemotion.testing.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A later launch of the app: once the splash has set up the HTTP client it refreshes the hot words
 * and, on Wi-Fi, the search dictionary, each only when its daily timer has lapsed.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUpdatesFromSplashTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SearchTesting.openDatabases(app);
        // Set up by an earlier launch, same version: no first-launch setup, no upgrade steps.
        app.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).edit()
                .putBoolean("HAS_INITIALISED", true).putInt("currentAppVersion", Integer.MAX_VALUE).commit();
    }

    @After
    public void tearDown() {
        SearchTesting.closeDatabases();
    }

    private void network(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** Launches the splash and waits until it has handed over to the main screen. */
    private void launchSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to finish", splash::isFinishing);
    }

    private boolean dictionaryHas(String word) {
        Cursor c = DaoFactory.createSearchSuggestionDao().querySuggestions(word, 10);
        try {
            while (c.moveToNext()) {
                if (word.equals(c.getString(1))) return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    private String hotWordsStored() {
        return app.getSharedPreferences("hotSearchSp", Context.MODE_PRIVATE).getString("hotSearchWords", null);
    }

    @Test
    public void lapsedTimersOnWifiRefreshHotWordsAndDictionary() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);

        launchSplash();

        waitFor("hot words", () -> !UpdateTimer.needsUpdate(app, "updateHotWord"));
        waitFor("dictionary", () -> !UpdateTimer.needsUpdate(app, "updateDic"));
        assertArrayEquals(new String[]{"萌猫", "熊本熊", "加班", "早安", "么么哒", "表白"}, HotWordsStore.loadHotWords(app));
        // Package names and tags from the server are now suggested.
        assertEquals(true, dictionaryHas("暴走表情"));
        assertEquals(true, dictionaryHas("怼人"));
    }

    @Test
    public void dictionaryWaitsForWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);

        launchSplash();

        waitFor("hot words", () -> !UpdateTimer.needsUpdate(app, "updateHotWord"));
        assertEquals(true, UpdateTimer.needsUpdate(app, "updateDic"));
        assertFalse(dictionaryHas("怼人"));
    }

    @Test
    public void freshTimersFetchNothing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        UpdateTimer.markUpdated(app, "updateHotWord");
        UpdateTimer.markUpdated(app, "updateDic");

        launchSplash();
        // Anything the splash started would have been answered by now.
        Thread.sleep(500);

        assertEquals(null, hotWordsStored());
        assertFalse(dictionaryHas("怼人"));
    }
}
