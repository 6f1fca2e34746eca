/*
 * Robolectric tests that star and unstar through ConcernManager and check both the local state and
 * what the server rule's server reports, read back through the app's own account client. A star or
 * unstar call only starts a StarService intent. Nothing reaches the server until
 * StarTesting.runStarService runs the queued intents on a new service. Requests still waiting sit
 * as JSON arrays in the "starToBeCommitted" preferences, so an empty array under a key means
 * everything of that kind was sent. Each test opens fresh database handles first and, at the end,
 * unregisters the application from the bus and closes them.
 */
package com.selvarix.qqemotion.android.star.service;

import static com.selvarix.qqemotion.android.star.service.StarTesting.runStarService;
import static com.selvarix.qqemotion.android.star.service.StarTesting.serverEmotions;
import static com.selvarix.qqemotion.android.star.service.StarTesting.serverPackages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stars and unstars made anywhere in the app reach the server through StarService's queues, and
 * a sync brings the server's collects home.
 */
@RunWith(RobolectricTestRunner.class)
public class StarServiceTest {

    /**
     * The server that serverEmotions and serverPackages read back through the app's account
     * client.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StarTesting.openDatabases(app);
        // Runs whatever StarService intents the app start left, so later runs only handle what the
        // test body triggers.
        runStarService(app);
    }

    @After
    public void tearDown() {
        // Unregisters the application from the default bus and closes the static database handles,
        // so neither leaks into the next test.
        StarTesting.release(app);
    }

    /**
     * Pending requests per kind ("emotions", "packages", "unStarEmotions" here), each a JSON
     * array; "[]" means nothing is waiting.
     */
    private SharedPreferences queues() {
        return app.getSharedPreferences("starToBeCommitted", Context.MODE_PRIVATE);
    }

    @Test
    public void aStarFromThePreviewOrTheViewerReachesTheServer() throws Exception {
        // The bare file name goes in; the server and the queue hold it as "/e101_1.gif", as the
        // assertions below expect.
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        // The package is stored locally first, as the viewer leaves it, before it is starred.
        StarTesting.storePackage(101, "萌猫日常");
        ConcernManager.getInstance().setStarred(app, 101, true);
        // Only now do the intents started by the two calls above run and post to the server.
        runStarService(app);

        assertEquals(Collections.singletonList("/e101_1.gif"), serverEmotions(app));
        assertEquals(Collections.singletonList(101L), serverPackages(app));
        // The default "[]" also covers a key that was never written.
        assertEquals("[]", queues().getString("emotions", "[]"));
        assertEquals("[]", queues().getString("packages", "[]"));
    }

    @Test
    public void unstarringRemovesTheStarHereAndOnTheServer() throws Exception {
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        StarTesting.storePackage(101, "萌猫日常");
        ConcernManager.getInstance().setStarred(app, 101, true);
        // Starred and sent first, so the unstar below has something on the server to remove.
        runStarService(app);

        // the preview unstars by the bare file name, the list keeps "/" plus the name
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", false);
        ConcernManager.getInstance().setStarred(app, 101, false);
        runStarService(app);

        // Asked with the "/" form the list keeps, though it was unstarred by the bare name.
        assertFalse(ConcernManager.getInstance().isSaved("/e101_1.gif"));
        assertFalse(ConcernManager.getInstance().isStarred(101));
        assertTrue(ConcernManager.getStarStore().getStarredEmotions(app).isEmpty());
        assertTrue(serverEmotions(app).isEmpty());
        assertTrue(serverPackages(app).isEmpty());
    }

    @Test
    public void aStarMadeOfflineReachesTheServerOnTheNextStart() throws Exception {
        // Saved so that the finally block can put it back once the offline part is done.
        String port = System.getProperty("http.proxyPort");
        // nothing listens on port 1: the server can't be reached
        System.setProperty("http.proxyPort", "1");
        try {
            ConcernManager.getInstance().markSaved(app, "e102_3.gif", true);
            StarTesting.storePackage(102, "熊本熊");
            ConcernManager.getInstance().setStarred(app, 102, true);
            // With the server unreachable, the requests stay in the queues while the star is still
            // kept locally.
            runStarService(app);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The emotion queue's first entry carries the "/" form, and the package queue holds
        // exactly [102].
        assertEquals("/e102_3.gif", new JSONArray(queues().getString("emotions", "[]")).getString(0));
        assertEquals("[102]", queues().getString("packages", "[]"));
        assertTrue(serverEmotions(app).isEmpty());
        assertTrue(ConcernManager.getInstance().isStarred(102));

        // the next start: the main screen retries every queue
        Robolectric.buildActivity(MainActivity2_0.class).setup();
        // Runs the intents the main screen's setup started, now with the proxy port put back, so
        // both queues empty.
        runStarService(app);

        assertEquals(Collections.singletonList("/e102_3.gif"), serverEmotions(app));
        assertEquals(Collections.singletonList(102L), serverPackages(app));
        assertEquals("[]", queues().getString("emotions", "[]"));
        assertEquals("[]", queues().getString("packages", "[]"));
    }

    @Test
    public void syncBringsTheServersCollectsAndTheirPackagesHome() throws Exception {
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        // Sends the local star, so the server already holds "/e101_1.gif" before the direct server
        // stars are added.
        runStarService(app);
        // Posts straight to COLLECT + "emotion", so the local store does not know this star yet.
        StarTesting.starOnServer(app, "emotion", "emotion_url", "/e103_2.gif");
        StarTesting.starOnServer(app, "package", "package_id", "103");

        // startSync only starts an intent; the next line runs it.
        StarService.startSync(app);
        runStarService(app);

        // The server-only emotion comes before the local one, and the assertion depends on that
        // order.
        assertEquals(Arrays.asList("/e103_2.gif", "/e101_1.gif"), ConcernManager.getStarStore().getStarredEmotions(app));
        assertTrue(ConcernManager.getInstance().isStarred(103));
        final HePackageDao dao = DaoFactory.createHePackageDao();
        // Package 103 was never stored locally, so the row and the name asserted below come from
        // the sync.
        HePackageDao.PackageInfo info = dao.query(103);
        assertNotNull("the new package is stored", info);
        assertEquals("加班狗", info.name);
        // then its emotions are fetched from /package/103/
        StarTesting.waitFor("the package's emotions", () -> dao.query(103).emotions != null);
        // nothing merged from the server is posted back
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void anUnreadableQueueIsReset() {
        // An unparseable value under the unstar queue's key.
        queues().edit().putString("unStarEmotions", "not json").apply();
        // A null unstar, used here to start a StarService intent that reads the damaged queue.
        StarService.unstarEmotion(app, null);
        runStarService(app);
        // The default is null, so a key left missing fails instead of passing as "[]".
        assertEquals("[]", queues().getString("unStarEmotions", null));
    }
}
