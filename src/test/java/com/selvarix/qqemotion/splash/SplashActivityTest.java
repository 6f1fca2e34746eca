/*
 * Runs the splash screen against the replacement backend and checks what it stores before opening
 * the main screen. On a first launch it must seed the cached home, classify, forum, follow and
 * suggestion data, install the search dictionary and record version 83. On a later launch from
 * stored version 60, only the steps numbered above 60 may run. runSplash idles the looper in real
 * time until the splash starts MainActivity2_0, and both tests read stored data through prefs.
 */
package com.selvarix.qqemotion.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Robolectric gives each test a fresh application, so preferences, files and the database start
 * empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchSeedsTheCachesAndInstallsTheDictionary() throws Exception {
        Intent main = runSplash();
        assertTrue(main.getBooleanExtra("first", false));

        SharedPreferences handpick = prefs("handpickdata");
        // A stored array longer than 2 characters holds more than [], so at least one banner and
        // one rank entry were saved.
        assertTrue(handpick.getString("bannerjsonarray", "[]").length() > 2);
        assertTrue(handpick.getString("rankjsonarray", "[]").length() > 2);
        assertTrue(new JSONObject(prefs("classifyTab").getString("content", "{}")).length() > 0);
        assertFalse(BbsHomeCache.getInstance(context).loadHomeData().getTopics().isEmpty());
        // no user's own messages before anything loads
        assertEquals(0, BbsHomeCache.getInstance(context).loadHomeData().getCounts().getMessageCount());
        // the follow data comes from the server, after signing in
        assertTrue(new JSONObject(prefs("concern_data").getString("concern_result_key", "{}")).getBoolean("rt"));
        assertTrue(new JSONObject(prefs("suggest_data").getString("suggest", "{}")).getBoolean("rt"));

        // Rows of type 1 are the installed dictionary words; history rows use type 0, as the later
        // test inserts them.
        Cursor words = SearchDictionaryHelper.database.rawQuery("select word from search_suggestion where type = 1", null);
        assertTrue("dictionary words installed", words.getCount() > 0);
        words.close();
        assertTrue(prefs("DEFAULT_EMOTIONS").getBoolean("HAS_INITIALISED", false));
        // Both launches must end with 83 recorded as the current version.
        assertEquals(83, prefs("DEFAULT_EMOTIONS").getInt("currentAppVersion", 0));
    }

    @Test
    public void aLaterLaunchRunsOnlyTheUpgradeStepsAfterTheStoredVersion() throws Exception {
        // Marks the app as set up at version 60, so only steps numbered above 60 may run.
        prefs("DEFAULT_EMOTIONS").edit().putBoolean("HAS_INITIALISED", true).putInt("currentAppVersion", 60).commit();
        // step 29 would empty the emotion folder, step 53 would copy the dictionary over the history
        File marker = new File(CacheDirectory.getEmotionDir(context), "marker.gif");
        // The planted file and history row give the skipped steps something they would remove if
        // they ran.
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        DaoFactory.createSearchSuggestionDao().insert(new SearchSuggestionDao.SearchSuggestion("history word", 0));

        Intent main = runSplash();

        assertFalse(main.getBooleanExtra("first", false));
        assertEquals(83, prefs("DEFAULT_EMOTIONS").getInt("currentAppVersion", 0));
        // step 61 seeds the classify tab, step 83 fetches the chosen home's specials from the server
        assertTrue(new JSONObject(prefs("classifyTab").getString("content", "{}")).length() > 0);
        assertTrue(prefs("handpickdata").getString("specialjsonarray", "[]").length() > 2);
        assertTrue("step 29 did not run", marker.exists());
        // The inserted history row must still be found by the history query.
        Cursor history = DaoFactory.createSearchSuggestionDao().queryHistory("history", 5);
        assertEquals("step 53 did not run", 1, history.getCount());
        history.close();
    }

    private Intent runSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 1500 rounds of 20 ms, about 30 s of real time, for the background setup to finish
        // and the main screen to start.
        for (int i = 0; i < 1500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Only an intent naming a component counts, and the splash must also be finishing when
            // it hands over.
            if (next != null && next.getComponent() != null) {
                assertEquals(MainActivity2_0.class.getName(), next.getComponent().getClassName());
                assertTrue(splash.isFinishing());
                return next;
            }
        }
        // fail always throws, so the null return is never reached.
        fail("the splash did not open the main screen");
        return null;
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
