/*
 * Tests SendToActivity under Robolectric, started from the intents its static factories build.
 * Each test fetches an emotion into the cache and registers fake sharing apps in the shadow
 * package manager. It then reads the target labels out of the dialog's table, clicks one, and
 * checks the result: the requests recorded in WXAPIFactory.SENT, the bundles in Tencent.SHARED,
 * the latest toast, or the saved file. The static recorders are cleared before each test, and the
 * database singletons are closed and nulled after each one.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.statistics.service.StatisticSource;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;
import com.selvarix.qqemotion.util.FileDownloader;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The send-to dialog: its targets, and each target's sender, started the way the viewer starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendToActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    /**
     * Kept so that start and tearDown can destroy the running activity; it stays null until the
     * first start.
     */
    private ActivityController<SendToActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both lists are static, so they outlive a test; clearing them makes index 0 the request
        // made by the current test.
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy in lifecycle order before the
        // databases are closed.
        if (controller != null) controller.pause().stop().destroy();
        // The helpers hold their database in a static field; closing it and setting it to null
        // keeps the next test from getting this test's handle.
        MainDatabaseHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database.close();
        SearchDictionaryHelper.database = null;
    }

    /** Makes an app of that package answer ACTION_SEND image/*, as an installed app would. */
    private void installSharingApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    private File downloadedEmotion(String name) throws Exception {
        File file = new File(CacheDirectory.getEmotionDir(app), name);
        // The emotion is fetched over HTTP into the emotion cache directory, so the activity gets
        // the path of a real file.
        FileDownloader.download("http://pic.emotion.example/" + name, file);
        return file;
    }

    private SendToActivity start(Intent intent) {
        // Only one activity is alive at a time, which lets the last test start the same intent
        // twice.
        if (controller != null) controller.pause().stop().destroy();
        // setup() drives create, start, resume and visible, so the target table exists before the
        // labels are read.
        controller = Robolectric.buildActivity(SendToActivity.class, intent).setup();
        return controller.get();
    }

    private List<TextView> targetLabels(SendToActivity activity) {
        List<TextView> labels = new ArrayList<>();
        // Targets are laid out as table rows of cells, and each cell carries a textViewSendTo
        // label.
        TableLayout table = (TableLayout) activity.findViewById(R.id.tableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView label = (TextView) row.getChildAt(c).findViewById(R.id.textViewSendTo);
                // Empty labels are skipped, so blank cells that fill out a row add nothing. The
                // list keeps the targets row by row, left to right.
                if (label.getText().length() > 0) labels.add(label);
            }
        }
        return labels;
    }

    private View target(SendToActivity activity, String name) {
        for (TextView label : targetLabels(activity)) {
            // The label's parent is the cell view that takes the click; contentEquals compares the
            // CharSequence directly.
            if (name.contentEquals(label.getText())) return (View) label.getParent();
        }
        // An unknown name fails the test instead of handing back null.
        throw new AssertionError("no target " + name);
    }

    private static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    /**
     * Polls for up to 20 s. Each pass runs the main looper's queued tasks, then sleeps 50 ms so
     * work on other threads can progress. The assertion fails on a timeout and also if the list
     * grew past size.
     */
    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(size, list.size());
    }

    @Test
    public void emotionTargetsAreTheInstalledAppsThenLocalSaveThenOthers() throws Exception {
        installSharingApp("com.tencent.mm");
        File emotion = downloadedEmotion("e101_1.gif");

        SendToActivity activity = start(SendToActivity.createEmotionIntent(app, emotion.getAbsolutePath(), StatisticSource.emotGrid));

        List<String> names = texts(targetLabels(activity));
        // With the WeChat package installed, its two targets come first, then local save, then the
        // catch-all target.
        assertEquals("[微信好友, 朋友圈, 保存到本地, 其他]", names.toString());
    }

    @Test
    public void localSaveCopiesTheEmotionIntoTheSaveFolder() throws Exception {
        File emotion = downloadedEmotion("e102_2.gif");
        SendToActivity activity = start(SendToActivity.createEmotionIntent(app, emotion.getAbsolutePath(), StatisticSource.emotGrid));
        // With no sharing app registered, only local save and the catch-all remain.
        assertEquals("[保存到本地, 其他]", texts(targetLabels(activity)).toString());

        target(activity, "保存到本地").performClick();

        // The copy is expected under the folder named by the EmotionFolderName string, keeping the
        // cached file's name.
        File saved = new File(CacheDirectory.getDirectory(app.getString(R.string.EmotionFolderName)), "e102_2.gif");
        long end = System.currentTimeMillis() + 20000;
        // The toast is used as the sign that the save has finished.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Equal lengths show that the whole file was copied, not just part of it.
        assertEquals(emotion.length(), saved.length());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatGetsAGifAsAnEmoji() throws Exception {
        installSharingApp("com.tencent.mm");
        File emotion = downloadedEmotion("e103_1.gif");
        SendToActivity activity = start(SendToActivity.createEmotionIntent(app, emotion.getAbsolutePath(), StatisticSource.emotList));

        target(activity, "微信好友").performClick();

        awaitSize(WXAPIFactory.SENT, 1);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(0);
        // A gif is sent as an emoji object that points at the cached path, with a non-empty
        // thumbnail.
        assertEquals(emotion.getAbsolutePath(), ((WXEmojiObject) req.message.mediaObject).emojiPath);
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void packageLinkGoesToMomentsAsAWebpageAndToQzoneWithItsUrl() throws Exception {
        installSharingApp("com.tencent.mm");
        installSharingApp("com.qzone");
        String url = "http://mobile.emoji-app.example/web/package/101";
        String thumb = "http://pic.stickerapp.example/cover_101.png";
        Intent intent = SendToActivity.createUrlIntent(app, url, "萌猫日常", "这套表情太好玩了", thumb);

        SendToActivity activity = start(intent);
        assertEquals("[微信好友, 朋友圈, QQ空间, 其他]", texts(targetLabels(activity)).toString());
        target(activity, "朋友圈").performClick();
        // Unlike the emoji case there is no wait, so the webpage request must be recorded during
        // the click itself.
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("萌猫日常", req.message.title);

        // The second target is tried on a fresh activity built from the same intent.
        activity = start(intent);
        target(activity, "QQ空间").performClick();
        Bundle shared = Tencent.SHARED.get(0);
        // The Qzone bundle carries the link under targetUrl and the cover as the first element of
        // imageUrl.
        assertEquals(url, shared.getString("targetUrl"));
        assertEquals(thumb, shared.getStringArrayList("imageUrl").get(0));
    }
}
