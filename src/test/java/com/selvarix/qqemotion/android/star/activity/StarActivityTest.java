/*
 * Exercises the star screen against a fake server: stars are recorded through the concern manager,
 * then runStarService runs the star service's queued work, pushing changes to the server and
 * returning the intents started along the way. Each test opens the star activity, lays out a tab's
 * list so its rows exist, and checks the footer counts, cell visibility, edit mode, started
 * intents and what the server now holds. setUp opens the databases and drains the service once,
 * and tearDown releases them, so no star state carries between tests. Ordering assertions rely on
 * short sleeps between stars so that the newest item is listed first.
 */
package com.selvarix.qqemotion.android.star.activity;

import static com.selvarix.qqemotion.android.star.service.StarTesting.idle;
import static com.selvarix.qqemotion.android.star.service.StarTesting.layout;
import static com.selvarix.qqemotion.android.star.service.StarTesting.runStarService;
import static com.selvarix.qqemotion.android.star.service.StarTesting.serverEmotions;
import static com.selvarix.qqemotion.android.star.service.StarTesting.serverPackages;
import static com.selvarix.qqemotion.android.star.service.StarTesting.storePackage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.BaseEmotionFragment;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.android.star.service.StarService;
import com.selvarix.qqemotion.android.star.service.StarTesting;
import com.selvarix.qqemotion.android.star.ui.StarEmotionFragment;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The star screen: the emotions tab (grid, tap previews, edit removes), the packages tab (list,
 * tap opens the viewer with every starred id, edit removes) and edit/done.
 */
@RunWith(RobolectricTestRunner.class)
public class StarActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StarTesting.openDatabases(app);
        // Drains any service work queued while the databases were opening, so later returned
        // intents belong only to the test's own actions.
        runStarService(app);
    }

    @After
    public void tearDown() {
        StarTesting.release(app);
    }

    /** The star screen as the personal center's package header opens it. */
    private StarActivity openPackagesTab() {
        Intent intent = new Intent(app, StarActivity.class);
        // Extra value 1 makes the pager start on the packages tab; without it the emotions tab,
        // index 0, is shown.
        intent.putExtra("default", 1);
        StarActivity activity = Robolectric.buildActivity(StarActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ListView list(BaseEmotionFragment page) {
        ListView list = (ListView) page.getView().findViewById(R.id.emotionList);
        // A list has no child rows until it is measured and laid out, so getChildAt would return
        // null without this call.
        layout(list);
        return list;
    }

    /** The image (0) or remove button (1) of a cell of the emotion grid's first row. */
    private static View cell(ListView grid, int cell, int child) {
        ViewGroup row = (ViewGroup) grid.getChildAt(0).findViewById(R.id.item_package_grid_view_container);
        // Cells sit at even child indexes of the row, so cell n is child 2n; the child argument
        // then picks the image or the remove button.
        return ((ViewGroup) row.getChildAt(cell * 2)).getChildAt(child);
    }

    private static View tabStrip(StarActivity activity) {
        return activity.fragment.getTabStrip();
    }

    private static View actionBarView(StarActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void theMainScreensShortcutOpensTheEmotionsTabAndATapPreviews() throws Exception {
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        // The sleep gives the two stars different times, so e102 is newer and must be the first
        // cell.
        Thread.sleep(5);
        ConcernManager.getInstance().markSaved(app, "e102_2.gif", true);
        runStarService(app);

        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class).setup().get();
        idle();
        // Runs service work the main screen queued on setup before its star button is tapped.
        runStarService(app);
        main.findViewById(R.id.star_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StarActivity.class.getName(), next.getComponent().getClassName());
        StarActivity activity = Robolectric.buildActivity(StarActivity.class, next).setup().get();
        idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("表情", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("表情包", pager.getAdapter().getPageTitle(1).toString());
        StarEmotionFragment emotions = (StarEmotionFragment) activity.tabItems[0];
        assertEquals("共收藏2个表情", emotions.footerText.getText().toString());

        ListView grid = list(emotions);
        View newest = cell(grid, 0, 0);
        assertEquals("/e102_2.gif", newest.getTag());
        assertEquals(View.VISIBLE, cell(grid, 1, 0).getVisibility());
        // With two stars the third cell of the row is kept invisible rather than removed.
        assertEquals(View.INVISIBLE, ((View) cell(grid, 2, 0).getParent()).getVisibility());
        assertEquals("no remove buttons outside edit mode", View.GONE, cell(grid, 0, 1).getVisibility());

        newest.performClick();
        assertTrue("the preview opens", emotions.isShown());
        Intent download = null;
        // The preview starts the download service with the emotion's URL; the loop keeps the last
        // matching intent among everything the service run started.
        for (Intent started : runStarService(app)) {
            if (EmotionDownloadService.class.getName().equals(started.getComponent().getClassName())) download = started;
        }
        assertNotNull("the emotion is downloaded for the preview", download);
        assertEquals("/e102_2.gif", download.getStringExtra("imgURL"));

        actionBarView(activity, R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeRemovesAnEmotionAndDoneLeavesIt() throws Exception {
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        Thread.sleep(5);
        ConcernManager.getInstance().markSaved(app, "e102_2.gif", true);
        runStarService(app);
        assertEquals(2, serverEmotions(app).size());

        StarActivity activity = Robolectric.buildActivity(StarActivity.class, new Intent(app, StarActivity.class)).setup().get();
        idle();
        StarEmotionFragment emotions = (StarEmotionFragment) activity.tabItems[0];
        assertEquals(View.VISIBLE, tabStrip(activity).getVisibility());

        actionBarView(activity, R.id.tv_edit_mode).performClick();
        assertEquals(View.GONE, actionBarView(activity, R.id.tv_edit_mode).getVisibility());
        assertEquals("the tabs hide while editing", View.GONE, tabStrip(activity).getVisibility());
        ListView grid = list(emotions);
        // The first cell is the newest star, e102, so removing it must leave only e101 locally
        // and, after the next service run, on the server.
        View remove = cell(grid, 0, 1);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        assertEquals("共收藏1个表情", emotions.footerText.getText().toString());
        assertEquals(Collections.singletonList("/e101_1.gif"), ConcernManager.getStarStore().getStarredEmotions(app));
        runStarService(app);
        assertEquals(Collections.singletonList("/e101_1.gif"), serverEmotions(app));

        actionBarView(activity, R.id.tv_edit_mode_done).performClick();
        assertEquals(View.VISIBLE, actionBarView(activity, R.id.tv_edit_mode).getVisibility());
        assertEquals(View.VISIBLE, tabStrip(activity).getVisibility());
        // The list is laid out again after done, because the rows change when edit mode ends.
        grid = list(emotions);
        assertEquals("/e101_1.gif", cell(grid, 0, 0).getTag());
        assertEquals(View.GONE, cell(grid, 0, 1).getVisibility());
    }

    @Test
    public void thePackagesTabOpensTheViewerWithEveryStarredId() throws Exception {
        // Packages are stored locally first so the list can show their names; starring 102 after
        // the sleep puts it first.
        storePackage(101, "萌猫日常");
        storePackage(102, "熊本熊");
        ConcernManager.getInstance().setStarred(app, 101, true);
        Thread.sleep(5);
        ConcernManager.getInstance().setStarred(app, 102, true);
        runStarService(app);

        StarActivity activity = openPackagesTab();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        BaseEmotionFragment packages = activity.tabItems[1];
        assertEquals("共收藏2个表情包", packages.footerText.getText().toString());

        ListView list = list(packages);
        // Child 1 is the older star, 101, because the list shows the newest first.
        View second = list.getChildAt(1);
        assertEquals("萌猫日常", ((TextView) second.findViewById(R.id.item_package_listview_name)).getText().toString());
        second.findViewById(R.id.item_package_list_view_layout).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every starred id in list order, 102 then 101, and the index of the
        // tapped row, 1, so it can page between them.
        assertArrayEquals(new int[]{102, 101}, viewer.getIntArrayExtra("idArray"));
        assertEquals(1, viewer.getIntExtra("index", -1));
    }

    @Test
    public void editModeRemovesAPackage() throws Exception {
        storePackage(101, "萌猫日常");
        storePackage(102, "熊本熊");
        ConcernManager.getInstance().setStarred(app, 101, true);
        Thread.sleep(5);
        ConcernManager.getInstance().setStarred(app, 102, true);
        runStarService(app);
        assertEquals(2, serverPackages(app).size());

        StarActivity activity = openPackagesTab();
        BaseEmotionFragment packages = activity.tabItems[1];
        actionBarView(activity, R.id.tv_edit_mode).performClick();
        ListView list = list(packages);
        // Child 0 is 102, the newest star, so its remove icon unstars 102 and leaves 101.
        View remove = list.getChildAt(0).findViewById(R.id.item_package_listview_select_icon);
        assertEquals(View.VISIBLE, remove.getVisibility());

        remove.performClick();
        assertEquals("共收藏1个表情包", packages.footerText.getText().toString());
        assertFalse(ConcernManager.getInstance().isStarred(102));
        runStarService(app);
        // The server keeps package ids as longs, so the expected list holds 101L, not an int.
        assertEquals(Collections.singletonList(101L), serverPackages(app));

        actionBarView(activity, R.id.tv_edit_mode_done).performClick();
        list = list(packages);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_package_listview_select_icon).getVisibility());
        list.getChildAt(0).findViewById(R.id.item_package_list_view_layout).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // After the removal, the viewer gets only the remaining id, and index 0 for the sole row.
        assertArrayEquals(new int[]{101}, viewer.getIntArrayExtra("idArray"));
        assertEquals(0, viewer.getIntExtra("index", -1));
    }

    @Test
    public void afterRotationEditModeStillShowsTheRemoveButtons() throws Exception {
        ConcernManager.getInstance().markSaved(app, "e101_1.gif", true);
        runStarService(app);
        ActivityController<StarActivity> controller = Robolectric.buildActivity(StarActivity.class, new Intent(app, StarActivity.class)).setup();
        idle();
        // Recreate rebuilds the activity as a configuration change would, so get() below returns
        // the new instance, and its tab fragments must still switch into edit mode.
        controller.recreate();
        idle();

        StarActivity activity = controller.get();
        actionBarView(activity, R.id.tv_edit_mode).performClick();
        assertEquals(View.GONE, tabStrip(activity).getVisibility());
        assertEquals(View.VISIBLE, cell(list(activity.tabItems[0]), 0, 1).getVisibility());
    }

    @Test
    public void aSyncRefreshesTheOpenTabs() throws Exception {
        // Opened with nothing starred, so both footers start at zero.
        StarActivity activity = Robolectric.buildActivity(StarActivity.class, new Intent(app, StarActivity.class)).setup().get();
        idle();
        assertEquals("共收藏0个表情", activity.tabItems[0].footerText.getText().toString());
        assertEquals("共收藏0个表情包", activity.tabItems[1].footerText.getText().toString());

        // The stars are made on the server side only; startSync queues a sync, runStarService runs
        // it, and idle delivers the results to the open tabs.
        StarTesting.starOnServer(app, "emotion", "emotion_url", "/e103_2.gif");
        StarTesting.starOnServer(app, "package", "package_id", "103");
        StarService.startSync(app);
        runStarService(app);
        idle();

        assertEquals("共收藏1个表情", activity.tabItems[0].footerText.getText().toString());
        assertEquals("共收藏1个表情包", activity.tabItems[1].footerText.getText().toString());
        ListView list = list(activity.tabItems[1]);
        // Package 103 was never stored locally in this test, yet its row shows a name after the
        // sync.
        assertEquals("加班狗", ((TextView) list.getChildAt(0).findViewById(R.id.item_package_listview_name)).getText().toString());
    }
}
