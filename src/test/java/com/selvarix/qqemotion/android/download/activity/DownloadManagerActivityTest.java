/*
 * Drives the download manager screen the way a user reaches it from the settings screen. It uses
 * Robolectric with native graphics, so layout and text measurement are real. setUp opens the
 * databases and mounts external storage. It then writes two emotion images and two package folders
 * into the public cache directory and registers both packages in the database; tearDown releases
 * what PersonalTests opened. Each test enters through startFromTheSettings, reads the two pages
 * through activity.adapters and drives the action bar's custom view. Deletions are checked on
 * screen through the footer text and on disk through the File fields.
 */
package com.selvarix.qqemotion.android.download.activity;

import static com.selvarix.qqemotion.android.user.PersonalTests.app;
import static com.selvarix.qqemotion.android.user.PersonalTests.cell;
import static com.selvarix.qqemotion.android.user.PersonalTests.idle;
import static com.selvarix.qqemotion.android.user.PersonalTests.layout;
import static com.selvarix.qqemotion.android.user.PersonalTests.nextStarted;
import static com.selvarix.qqemotion.android.user.PersonalTests.picture;
import static com.selvarix.qqemotion.android.user.PersonalTests.storePackage;
import static com.selvarix.qqemotion.android.user.PersonalTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.base.EmotionDownloadFragment;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.setting.activity.SettingActivity;
import com.selvarix.qqemotion.android.user.PersonalTests;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The download manager as the settings screen opens it: the downloaded emotions tab (grid of the
 * saved files; a tap previews) and the downloaded packages tab (list of the copied package folders;
 * a tap opens the viewer), deleting in edit mode, and the screen surviving recreation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerActivityTest {

    /**
     * Kept so tests can check on disk that deleting removes the first emotion file and leaves the
     * second.
     */
    private File emotion1;
    private File emotion2;
    /**
     * Folder of package 101: the folder name joins the id and the package name with an underscore,
     * the same form FileDownloader.getPackageNames reports later.
     */
    private File cats;

    @Before
    public void setUp() throws Exception {
        PersonalTests.openDatabases();
        // Storage must be mounted for the screen to stay open; withoutAnSdCardTheScreenCloses
        // switches this to removed before starting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what saving emotions and copying packages out of the app leave in the public folder
        File folder = CacheDirectory.getDirectory();
        // Two loose emotion files; the grid test expects e101_1.png in the first cell and
        // e102_2.png in the second.
        emotion1 = picture(new File(folder, "e101_1.png"), Color.RED);
        emotion2 = picture(new File(folder, "e102_2.png"), Color.BLUE);
        cats = new File(folder, "101_萌猫日常");
        picture(new File(cats, "1.png"), Color.GREEN);
        picture(new File(new File(folder, "102_熊本熊"), "1.png"), Color.GREEN);
        // Database rows whose ids and names match the two folders written above, so the packages
        // tab can pair each folder with its package.
        storePackage(101, "萌猫日常");
        storePackage(102, "熊本熊");
    }

    @After
    public void tearDown() {
        PersonalTests.release();
    }

    /**
     * Goes through the settings screen's click rather than building the activity directly, so the
     * intent carries whatever the settings screen puts in it. The final idle() runs the queued
     * main-thread work that fills the pages before any test reads them.
     */
    private static ActivityController<DownloadManagerActivity> startFromTheSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.fragment_setting_tv_download_manager).performClick();
        Intent next = nextStarted(settings);
        assertEquals(DownloadManagerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DownloadManagerActivity> controller = Robolectric.buildActivity(DownloadManagerActivity.class, next).setup();
        idle();
        return controller;
    }

    /**
     * Lays the list out before returning; a ListView that has never been laid out has no child
     * rows, and getChildAt would return null.
     */
    private static ListView list(BaseEmotionFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.emotionList);
        layout(list);
        return list;
    }

    private static View actionBarView(DownloadManagerActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * A deletion updates the footer after the click has returned, so tests poll the footer text
     * until it matches instead of reading it at once.
     */
    private static void waitForFooter(final BaseEmotionFragment page, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(page.footerText.getText().toString());
            }
        });
    }

    @Test
    public void theSettingsOpenTheDownloadedEmotionsAndATapPreviews() {
        DownloadManagerActivity activity = startFromTheSettings().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Page 0 holds the emotions and page 1 the packages, the same order as activity.adapters.
        assertEquals("表情", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("表情包", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(View.VISIBLE, activity.fragment.getTabStrip().getVisibility());
        assertEquals(View.GONE, actionBarView(activity, R.id.action_list_mode).getVisibility());

        EmotionDownloadFragment emotions = (EmotionDownloadFragment) activity.adapters[0];
        // The footer counts the two emotion files written in setUp.
        assertEquals("共下载2个表情", emotions.footerText.getText().toString());
        ListView grid = list(emotions);
        // Each grid cell is tagged with its file name, which is how the test ties a cell on screen
        // to a file on disk.
        View first = cell(grid, 0, 0, 0);
        assertEquals("e101_1.png", first.getTag());
        assertEquals("e102_2.png", cell(grid, 0, 1, 0).getTag());
        // cell(grid, 0, 0, 1) is the view that deletes the first emotion in edit mode (see the
        // edit test); outside edit mode it is gone.
        assertEquals(View.GONE, cell(grid, 0, 0, 1).getVisibility());

        // The preview opens inside the same fragment, so no activity is started; the static image
        // view becoming visible is the sign of it.
        first.performClick();
        assertTrue("the saved file is previewed", emotions.isShown());
        assertEquals(View.VISIBLE, emotions.getView().findViewById(R.id.static_image_view).getVisibility());
        // Idling lets the pending layout finish, so getLineCount reads measured text rather than a
        // value from before layout.
        idle();
        assertEquals("收藏 fits its button", 1, ((TextView) emotions.getView().findViewById(R.id.re_publish_tip)).getLineCount());

        // The back view in the custom action bar finishes the activity instead of going back
        // through the pager.
        actionBarView(activity, R.id.action_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDownloadedPackagesTabOpensTheViewerAtTheTappedPackage() {
        DownloadManagerActivity activity = startFromTheSettings().get();
        BaseEmotionFragment packages = activity.adapters[1];
        assertEquals("共下载2个表情包", packages.footerText.getText().toString());

        ListView list = list(packages);
        // Row 1 is package 102; the rows follow the order of the stored packages, 101 then 102.
        View second = list.getChildAt(1);
        assertEquals("熊本熊", ((TextView) second.findViewById(R.id.item_package_listview_name)).getText().toString());
        // The select icon on a package row doubles as its delete control and is hidden outside
        // edit mode.
        assertEquals(View.GONE, second.findViewById(R.id.item_package_listview_select_icon).getVisibility());
        second.findViewById(R.id.item_package_list_view_layout).performClick();

        Intent viewer = nextStarted(activity);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every listed id in list order plus the tapped row's index, so it
        // opens on 102 and 101 is still one swipe away.
        assertArrayEquals(new int[]{101, 102}, viewer.getIntArrayExtra("idArray"));
        assertEquals(1, viewer.getIntExtra("index", -1));
    }

    @Test
    public void editDeletesAnEmotionFileAndAPackageFolder() throws Exception {
        DownloadManagerActivity activity = startFromTheSettings().get();
        BaseEmotionFragment emotions = activity.adapters[0];
        BaseEmotionFragment packages = activity.adapters[1];

        // The grid-mode view acts as the edit switch here; entering edit mode hides the tab strip
        // and shows the list-mode view as the done button.
        actionBarView(activity, R.id.action_grid_mode).performClick();
        assertEquals("the tabs hide while editing", View.GONE, activity.fragment.getTabStrip().getVisibility());
        assertEquals(View.VISIBLE, actionBarView(activity, R.id.action_list_mode).getVisibility());
        idle();
        // The window locations are read after idle(), once both views have been laid out. Equal
        // locations show that done occupies the spot edit had.
        int[] edit = new int[2];
        int[] done = new int[2];
        actionBarView(activity, R.id.action_grid_mode).getLocationInWindow(edit);
        actionBarView(activity, R.id.action_list_mode).getLocationInWindow(done);
        assertArrayEquals("done stands in edit's place", edit, done);

        // In edit mode the first cell's delete view is visible; clicking it must delete emotion1
        // from disk and leave emotion2.
        View remove = cell(list(emotions), 0, 0, 1);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        waitForFooter(emotions, "共下载1个表情");
        assertFalse(emotion1.exists());
        assertTrue(emotion2.exists());
        // After the deletion the remaining file moves up into the first cell.
        assertEquals("e102_2.png", cell(list(emotions), 0, 0, 0).getTag());

        // Row 0 is package 101; its icon deletes the whole folder, which is checked through
        // cats.exists() and not just through the list.
        View removePackage = list(packages).getChildAt(0).findViewById(R.id.item_package_listview_select_icon);
        assertEquals(View.VISIBLE, removePackage.getVisibility());
        removePackage.performClick();
        waitForFooter(packages, "共下载1个表情包");
        assertFalse(cats.exists());
        assertEquals("熊本熊", ((TextView) list(packages).getChildAt(0).findViewById(R.id.item_package_listview_name)).getText().toString());

        actionBarView(activity, R.id.action_list_mode).performClick();
        assertEquals(View.VISIBLE, activity.fragment.getTabStrip().getVisibility());
        assertEquals(View.GONE, actionBarView(activity, R.id.action_list_mode).getVisibility());
        assertEquals(View.GONE, cell(list(emotions), 0, 0, 1).getVisibility());
        // After leaving edit mode the delete views are hidden again. Opening the remaining package
        // passes only id 102, so the deleted package has left the adapter's data as well as the
        // screen.
        list(packages).getChildAt(0).findViewById(R.id.item_package_list_view_layout).performClick();
        Intent viewer = nextStarted(activity);
        assertArrayEquals(new int[]{102}, viewer.getIntArrayExtra("idArray"));
    }

    @Test
    public void aPackageCopiedOutUnderANameWithAnUnderscoreIsListedAndDeleted() throws Exception {
        // the viewer's download button, once the package's emotions are in the cache
        storePackage(103, "Lucky_Duck 幸运鸭");
        HePackageDao.PackageInfo duck = DaoFactory.createHePackageDao().query(103);
        // The emotion list is set to a single file, and that file is placed in the emotion cache,
        // so the copy has exactly one file to take from there.
        duck.emotions = "[{\"u\":\"e103_1.png\"}]";
        DaoFactory.createHePackageDao().saveOrUpdate(duck);
        picture(new File(CacheDirectory.getEmotionDir(app()), "e103_1.png"), Color.YELLOW);
        // startCopyEmotionFiles only queues a service intent. The loop pops started services until
        // it reaches the download service's intent, skipping any other service started earlier,
        // and then runs that one directly.
        EmotionDownloadService.startCopyEmotionFiles(app(), duck.name, 103);
        Intent copy;
        do {
            copy = shadowOf(app()).getNextStartedService();
        } while (!EmotionDownloadService.class.getName().equals(copy.getComponent().getClassName()));
        Robolectric.buildService(EmotionDownloadService.class, copy).create().startCommand(0, 1);

        DownloadManagerActivity activity = startFromTheSettings().get();
        BaseEmotionFragment packages = activity.adapters[1];
        // The packages load after startup, so the test polls until the footer counts the two
        // folders from setUp plus the copied one.
        waitForFooter(packages, "共下载3个表情包");
        // The copied package is the third row, after 101 and 102.
        View row = list(packages).getChildAt(2);
        assertEquals("Lucky_Duck 幸运鸭", ((TextView) row.findViewById(R.id.item_package_listview_name)).getText().toString());

        actionBarView(activity, R.id.action_grid_mode).performClick();
        list(packages).getChildAt(2).findViewById(R.id.item_package_listview_select_icon).performClick();
        waitForFooter(packages, "共下载2个表情包");
        // After the delete, the names FileDownloader reports are exactly the two folders from
        // setUp, so the underscored folder is gone from disk.
        assertEquals(Arrays.asList("101_萌猫日常", "102_熊本熊"), FileDownloader.getPackageNames());
    }

    @Test
    public void afterRecreationTheScreenStillEditsItsPages() throws Exception {
        ActivityController<DownloadManagerActivity> controller = startFromTheSettings();
        // recreate() destroys and rebuilds the activity. The assertion checks that adapters[0]
        // refers to a fragment attached to the new instance, since clicks on a fragment left over
        // from the destroyed one would reach views no longer on screen.
        controller.recreate();
        idle();
        DownloadManagerActivity activity = controller.get();
        BaseEmotionFragment emotions = activity.adapters[0];
        assertTrue("the pages are the restored ones", emotions.isAdded());

        actionBarView(activity, R.id.action_grid_mode).performClick();
        View remove = cell(list(emotions), 0, 0, 1);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        waitForFooter(emotions, "共下载1个表情");
        assertFalse(emotion1.exists());
    }

    @Test
    public void withoutAnSdCardTheScreenCloses() {
        // Set before the screen starts, because the storage check happens during startup: the
        // screen shows the toast and finishes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DownloadManagerActivity activity = startFromTheSettings().get();
        assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
