/*
 * Tests EmotionDownloadService under Robolectric. Each test stores a package record, then calls
 * one of the service's static start helpers, which only queues a startService on the shadow
 * application. deliverStartedIntents then hands each queued intent to the service built in setUp.
 * The results come back as broadcasts, so tests poll the recorded broadcasts for up to 20 s. They
 * then check files in the emotion cache and in the package's folder.
 */
package com.selvarix.qqemotion.android.emotion.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.handpick.HandPickInfoService;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download service against the replacement server, driven by the intents its static helpers
 * build.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionDownloadServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    /**
     * A single instance per test; every delivered intent, including hand-built ones, goes through
     * its onStartCommand.
     */
    private EmotionDownloadService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // create() runs only onCreate; no command reaches the service until intents are delivered.
        service = Robolectric.buildService(EmotionDownloadService.class).create().get();
    }

    @After
    public void tearDown() {
        MainDatabaseHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database.close();
        SearchDictionaryHelper.database = null;
    }

    /** The package as the viewer leaves it: fetched by id, then its emotion list stored. */
    private HePackageDao.PackageInfo storePackage(int aid) throws Exception {
        // The record comes from the data store by id. Its emotions field is then set from the
        // detail JSON's "e" array, so getEmotions yields the file names the service will download.
        HePackageDao.PackageInfo info = Services.getDataStore().getPackages(app, new int[]{aid}).get(0);
        JSONObject detail = new JSONObject(new HandPickInfoService().fetchPackageJson(app, aid));
        info.emotions = detail.getJSONArray("e").toString();
        Services.getDataStore().savePackage(app, info);
        return info;
    }

    /** The last intent of every call that went out as a startService to this service. */
    private void deliverStartedIntents() {
        Intent intent;
        // Robolectric queues started-service intents instead of running them; this drains the
        // queue in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every drained intent is passed with flags 0 and start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Polls every 50 ms for up to 20 s and returns the newest matching broadcast as soon as one
     * exists.
     */
    private Intent awaitBroadcast(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent found = lastBroadcast(action);
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast " + action);
    }

    private Intent lastBroadcast(String action) {
        // A copy is taken so the loop walks a fixed snapshot while broadcasts keep arriving.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        Intent found = null;
        // The last match wins, so a repeated action yields its newest intent.
        for (Intent i : sent) if (action.equals(i.getAction())) found = i;
        return found;
    }

    private List<String> statusTexts() {
        List<String> texts = new ArrayList<>();
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // Progress broadcasts carry their text in the downloadStatus extra.
            if ("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS".equals(i.getAction())) texts.add(i.getStringExtra("downloadStatus"));
        }
        return texts;
    }

    @Test
    public void backgroundDownloadEndsWithEveryEmotionInThePackageFolder() throws Exception {
        HePackageDao.PackageInfo info = storePackage(101);
        List<String> emotions = info.getEmotions();
        // Package 101 as served lists six emotions, which sets the denominator in the progress
        // texts below.
        assertEquals(6, emotions.size());

        EmotionDownloadService.startBackgroundDownload(app, 101);
        deliverStartedIntents();

        Intent finished = awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH");
        assertEquals(info.name, finished.getStringExtra("packageName"));
        assertEquals(101, lastBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED").getIntExtra("packageId", -1));
        // Progress is reported as "done/total" for the first five of six files. The sixth file
        // sends no status text; the finish broadcasts stand for it.
        assertEquals(Arrays.asList("1/6", "2/6", "3/6", "4/6", "5/6"), statusTexts());
        for (String name : emotions) {
            // Each emotion must also be copied into the folder named after the package.
            File copied = new File(CacheDirectory.getPackageDir(info.name), name);
            assertTrue(copied.getPath(), copied.isFile() && copied.length() > 0);
        }

        // A later check reports the package as done.
        shadowOf(app).clearBroadcastIntents();
        Intent check = new Intent(app, EmotionDownloadService.class).setAction("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_CHECK").putExtra("packageId", 101);
        // There is no polling after this call, so the finished status must be sent within
        // onStartCommand.
        service.onStartCommand(check, 0, 2);
        assertNotNull(lastBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS_FINISHED"));
    }

    @Test
    public void failedDownloadLeavesNoFileSoTheNextRunFetchesIt() throws Exception {
        HePackageDao.PackageInfo info = storePackage(102);
        String first = info.getEmotions().get(0);
        String proxyPort = System.getProperty("http.proxyPort");
        // With the proxy port pointed at a port nothing listens on, every HTTP request fails. The
        // finally block puts the old value back so the second run can reach the server.
        System.setProperty("http.proxyPort", String.valueOf(ServerRule.deadPort()));
        try {
            EmotionDownloadService.startBackgroundDownload(app, 102);
            deliverStartedIntents();
            assertEquals(102, awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED").getIntExtra("packageId", -1));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // A failed fetch must leave no file in the cache, or the next run could take it as already
        // downloaded.
        assertFalse(new File(CacheDirectory.getEmotionDir(app), first).exists());
        assertNull(lastBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH"));

        // The same request with the proxy restored must now finish and fill the package folder.
        EmotionDownloadService.startBackgroundDownload(app, 102);
        deliverStartedIntents();
        awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH");
        assertTrue(new File(CacheDirectory.getPackageDir(info.name), first).length() > 0);
    }

    @Test
    public void aPackageWhoseListCannotBeReadIsReportedFailed() throws Exception {
        HePackageDao.PackageInfo info = Services.getDataStore().getPackages(app, new int[]{103}).get(0);
        // Each entry carries only a uc key, which the service must reject as an unreadable list
        // and report as failed.
        info.emotions = "[{\"uc\":\"e103_1.gif\"}]";
        Services.getDataStore().savePackage(app, info);

        EmotionDownloadService.startBackgroundDownload(app, 103);
        deliverStartedIntents();
        assertEquals(103, awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FAILED").getIntExtra("packageId", -1));
    }

    @Test
    public void frontendDownloadReportsTheFileWithItsPackageName() throws Exception {
        HePackageDao.PackageInfo info = storePackage(101);
        // Any single emotion of the package works; its name comes back under imgURL.
        String name = info.getEmotions().get(2);

        EmotionDownloadService.startFrontendDownload(app, 101, name);
        deliverStartedIntents();

        Intent done = awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        assertEquals(name, done.getStringExtra("imgURL"));
        assertEquals(info.name, done.getStringExtra("packageName"));
        assertTrue(new File(CacheDirectory.getEmotionDir(app), name).length() > 0);
        // No .tmp file may be left next to the finished download.
        assertFalse(new File(CacheDirectory.getEmotionDir(app), name + ".tmp").exists());
    }

    @Test
    public void listDownloadReportsEveryEmotion() throws Exception {
        HePackageDao.PackageInfo info = storePackage(103);
        List<String> emotions = info.getEmotions();

        EmotionDownloadService.startListDownload(app, 103, emotions.toArray(new String[0]));
        deliverStartedIntents();

        long end = System.currentTimeMillis() + 20000;
        List<String> done = new ArrayList<>();
        // The finished names are rebuilt from scratch on each pass; the loop stops once every
        // emotion is reported or 20 s pass.
        while (done.size() < emotions.size() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            done.clear();
            for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH".equals(i.getAction())) done.add(i.getStringExtra("imgURL"));
            }
        }
        // containsAll is used because the order in which files finish is not checked.
        assertTrue(done.toString(), done.containsAll(emotions));
        for (String name : emotions) assertTrue(new File(CacheDirectory.getEmotionDir(app), name).isFile());
    }

    @Test
    public void copyReportsSuccessOnlyWhenEveryFileWasCopied() throws Exception {
        HePackageDao.PackageInfo info = storePackage(104);

        // Nothing downloaded yet: the copy fails and no success goes out.
        EmotionDownloadService.startCopyEmotionFiles(app, info.name, 104);
        deliverStartedIntents();
        // Both checks run without waiting, so the failure reply must be sent within onStartCommand
        // when files are missing.
        assertNotNull(lastBroadcast("com.selvarix.qqemotion.action.failedCopyEmot"));
        assertNull(lastBroadcast("com.selvarix.qqemotion.COPY_EMOTION_FILES_SUCC"));

        EmotionDownloadService.startListDownload(app, 104, info.getEmotions().toArray(new String[0]));
        deliverStartedIntents();
        long end = System.currentTimeMillis() + 20000;
        // All files share one 20 s deadline, and each is waited on in turn until it exists.
        File last = new File(CacheDirectory.getEmotionDir(app), info.getEmotions().get(info.getEmotions().size() - 1));
        for (String name : info.getEmotions()) {
            File f = new File(CacheDirectory.getEmotionDir(app), name);
            while (!f.exists() && System.currentTimeMillis() < end) Thread.sleep(50);
        }
        assertTrue(last.exists());

        EmotionDownloadService.startCopyEmotionFiles(app, info.name, 104);
        deliverStartedIntents();
        Intent succ = lastBroadcast("com.selvarix.qqemotion.COPY_EMOTION_FILES_SUCC");
        assertNotNull(succ);
        assertEquals(104, succ.getIntExtra("packageId", -1));
        // The package folder must hold exactly as many files as the emotion list.
        assertEquals(info.getEmotions().size(), CacheDirectory.getPackageDir(info.name).list().length);
    }

    @Test
    public void forumDownloadIsReportedUnderTheTopicTitle() throws Exception {
        // A forum download is keyed by topic title, not package id, and that title comes back
        // under bbstitle.
        EmotionDownloadService.startBbsFrontendDownload(app, "topic-1001", "e106_1.gif");
        deliverStartedIntents();

        Intent done = awaitBroadcast("com.selvarix.qqemotion.DOWNLOAD_FRONTEND_FINISH");
        assertEquals("topic-1001", done.getStringExtra("bbstitle"));
        assertEquals("e106_1.gif", done.getStringExtra("imgURL"));
        assertTrue(new File(CacheDirectory.getEmotionDir(app), "e106_1.gif").length() > 0);
    }
}
