/*
 * Exercises the package viewer against the test server rule, opening it the ways the app does:
 * through its static start methods or through a view link. Services are not dispatched for real.
 * setUp builds a single EmotionDownloadService, and the local waitFor idles the main looper,
 * passes every started intent meant for that service to its onStartCommand and then checks a
 * condition, repeating until it holds or 30 seconds pass. Helpers find the page the pager
 * currently shows, its visible grid cells, its header and the recorded broadcasts. tearDown
 * destroys any opened activity, resets the view mode singleton and closes and nulls both static
 * databases.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.app.SearchDictionaryHelper;
import com.selvarix.qqemotion.android.emotion.mode.ViewModeManager;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.frontend2014.views.NewPackageBar;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;
import com.selvarix.qqemotion.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The package viewer, opened as the app opens it, against the replacement server; the download
 * service runs on the intents the screen sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageEmotionActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The test application, used to read started services, started activities and broadcasts from
     * its shadow.
     */
    private Application app;
    /**
     * Stays null until open() runs, which is why tearDown checks it before destroying.
     */
    private ActivityController<PackageEmotionActivity> controller;
    private PackageEmotionActivity activity;
    /**
     * One service instance serves every intent in a test, so downloads started by successive
     * intents all run on the same object.
     */
    private EmotionDownloadService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The view mode lives in a singleton. Resetting it here and in tearDown keeps a grid/list
        // toggle in one test from changing the starting mode of the next.
        ViewModeManager.getInstance().reset();
        service = Robolectric.buildService(EmotionDownloadService.class).create().get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        ViewModeManager.getInstance().reset();
        // Both databases are static handles; closing them and setting them to null leaves no
        // closed handle behind for a later test.
        MainDatabaseHelper.database.close();
        MainDatabaseHelper.database = null;
        SearchDictionaryHelper.database.close();
        SearchDictionaryHelper.database = null;
    }

    // ------------------------------------------------------------------ helpers

    private void open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the instance is kept for
        // the helpers and assertions.
        controller = Robolectric.buildActivity(PackageEmotionActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Opens the viewer as the app does, through startWithIds, and waits for the page. */
    private void openWithIds(int[] ids, int index) throws Exception {
        // As the app does it: from a screen it is on.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PackageEmotionActivity.startWithIds(host, ids, index);
        open(shadowOf(host).getNextStartedActivity());
        // The page counts as loaded once a package_name view exists; before that the screen is
        // still loading.
        waitFor("the package page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.package_name) != null;
            }
        });
    }

    /** Runs the main looper, hands the service what the screen started, until the condition holds. */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30000 ms and each pass sleeps 50 ms, so the condition is checked at most
        // about 600 times.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Order matters: idling runs the messages loaders posted, those may start the service,
            // running the service may post further results, and the condition is checked only
            // after both steps.
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            try {
                if (condition.call()) return;
            } catch (Exception | AssertionError notYet) {
                // the screen is not that far yet
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private void runStartedServices() {
        Intent intent;
        // Drains every started service intent; intents for other services are dropped without
        // running.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (EmotionDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                // Every intent is delivered with flags 0 and start id 1, the same as the first
                // start of a service.
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /** The list of the page the pager shows. */
    private ListView shownList() {
        // Pages sit side by side in the pager, so the shown page is the one whose left edge equals
        // the pager's scroll offset. For example, at item 1 with page width w, the scroll x is w
        // and so is that page's left.
        ViewPager pager = (ViewPager) activity.findViewById(2131296261);
        // The pages are child fragments of the fragment in content_holder, so they are looked up
        // through its child fragment manager.
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.content_holder);
        for (Fragment page : content.getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getLeft() == pager.getScrollX()) {
                return ((ListFragment) page).getListView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The visible grid cells, left to right and top to bottom. */
    private List<ImageView> gridCells() {
        List<ImageView> cells = new ArrayList<>();
        ListView list = shownList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only LinearLayout rows with exactly nine children count as grid rows; the header,
            // the footer and list-mode rows fail this check and are skipped.
            if (!(row instanceof android.widget.LinearLayout) || ((ViewGroup) row).getChildCount() != 9) continue;
            for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
                View cell = ((ViewGroup) row).getChildAt(c);
                // Only visible image views are counted, so the total matches the number of
                // emotions shown; test assertions compare it with the stored list's size.
                if (cell instanceof ImageView && cell.getVisibility() == View.VISIBLE) cells.add((ImageView) cell);
            }
        }
        return cells;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View header() {
        // Child 0 is the header only while the list is scrolled to the top, which holds right
        // after a page opens.
        return shownList().getChildAt(0);
    }

    /**
     * The recorded broadcasts pile up over a whole test, so a count here includes everything sent
     * since the test began.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (action.equals(i.getAction())) found.add(i);
        }
        return found;
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void startWithIdsShowsOnePagePerPackageAndTheChosenOnesDetail() throws Exception {
        // Index 1 selects package 102, the second id.
        openWithIds(new int[]{101, 102}, 1);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });

        ViewPager pager = (ViewPager) activity.findViewById(2131296261);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the index passed to startWithIds.
        assertEquals(1, pager.getCurrentItem());
        NewPackageBar bar = (NewPackageBar) activity.getSupportActionBar().getCustomView().findViewById(R.id.newPackageBar);
        assertEquals(View.VISIBLE, bar.getVisibility());

        HePackageDao.PackageInfo shown = DaoFactory.createHePackageDao().query(102);
        assertEquals(shown.name, text(header(), R.id.package_name));
        // The count view shows the list size as plain digits; appending "" turns the int into the
        // same string for comparison.
        assertEquals(shown.getEmotions().size() + "", text(header(), R.id.small_emotion_count));
        assertEquals(shown.getEmotions().size(), gridCells().size());
        assertEquals(View.VISIBLE, header().findViewById(R.id.related_package_container).getVisibility());
        assertEquals(View.VISIBLE, header().findViewById(R.id.related_package_1).getVisibility());
        assertTrue(text(header(), R.id.intro_text).length() > 0);
    }

    @Test
    public void packagesThatLoadWhileTheScreenIsAwayShowOnReturn() throws Exception {
        // Async tasks are held instead of run, so the viewer can be paused before its package data
        // comes back.
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PackageEmotionActivity.startWithIds(host, new int[]{101}, 0);
        // Pausing right after setup stands for the user leaving the screen while the load is still
        // pending.
        controller = Robolectric.buildActivity(PackageEmotionActivity.class, shadowOf(host).getNextStartedActivity()).setup().pause();
        activity = controller.get();
        // the loading thread answers while the user is on another screen
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        for (Runnable task : held) task.run();
        shadowOf(Looper.getMainLooper()).idle();

        // On resume the screen must show the page whose data arrived while it was away.
        controller.resume();
        waitFor("the package page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.package_name) != null;
            }
        });
    }

    @Test
    public void storedEmotionsAreShownUntilTheyAreHalfAnHourOld() throws Exception {
        // The viewer stored package 103 a moment ago with a list of two emotions.
        HePackageDao dao = DaoFactory.createHePackageDao();
        openWithIds(new int[]{103}, 0);
        waitFor("the first fetch to be stored", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        // The first open fetches package 103 from the server and stores it; the activity is
        // destroyed so the next open reads the stored row fresh.
        controller.pause().stop().destroy();
        HePackageDao.PackageInfo info = dao.query(103);
        // Replaces the stored list with two emotions, fewer than the server returns, so the source
        // of the grid can be told apart by its size.
        info.emotions = "[{\"u\":\"e103_1.gif\",\"uc\":\"e103_1.gif\"},{\"u\":\"e103_2.gif\",\"uc\":\"e103_2.gif\"}]";
        dao.saveOrUpdate(info);

        openWithIds(new int[]{103}, 0);
        waitFor("the stored emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        // Two cells means the stored list was used, because its update time is still recent.
        assertEquals(2, gridCells().size());
        controller.pause().stop().destroy();

        // Older than 30 minutes: fetched again from the server.
        MainDatabaseHelper.database.execSQL("UPDATE he_package SET update_time = " + (System.currentTimeMillis() - 31 * 60 * 1000) + " WHERE aid = 103");
        openWithIds(new int[]{103}, 0);
        waitFor("the fetched emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 2;
            }
        });
        // After the new fetch, the stored row again holds the server's list, and the grid matches
        // its size.
        assertEquals(dao.query(103).getEmotions().size(), gridCells().size());
    }

    @Test
    public void tappingAnEmotionPreviewsItOnceTheServiceHasDownloadedIt() throws Exception {
        openWithIds(new int[]{101}, 0);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        final View panel = activity.findViewById(R.id.static_preview_layout);
        assertEquals(View.GONE, panel.getVisibility());

        // The click opens the preview panel at once, before the file exists; the download runs in
        // the service as waitFor hands it the started intents.
        gridCells().get(1).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        final String name = DaoFactory.createHePackageDao().query(101).getEmotions().get(1);
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                // preview_progress turning INVISIBLE marks the download as finished.
                return activity.findViewById(R.id.preview_progress).getVisibility() == View.INVISIBLE;
            }
        });
        // The file lands in the emotion cache under the name from the package's stored emotion
        // list.
        assertTrue(new File(CacheDirectory.getEmotionDir(app), name).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.type_gif_view).getVisibility());
        assertEquals("收藏", text(activity.findViewById(R.id.preview_background), R.id.preview_msg));

        // The back button closes the preview.
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void previewSendOpensSendToAndRecordsARecent() throws Exception {
        openWithIds(new int[]{101}, 0);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        gridCells().get(0).performClick();
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.preview_progress).getVisibility() == View.INVISIBLE;
            }
        });
        String name = DaoFactory.createHePackageDao().query(101).getEmotions().get(0);
        // Earlier started activities are cleared, so the next one read from the activity's shadow
        // is the one the send tap starts.
        shadowOf(app).clearNextStartedActivities();

        // transparentTouchView acts as the send control. It starts SendToActivity with the
        // absolute path of the cached file and records the emotion name as recent.
        activity.findViewById(R.id.transparentTouchView).performClick();

        Intent sendTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendToActivity.class.getName(), sendTo.getComponent().getClassName());
        assertEquals(new File(CacheDirectory.getEmotionDir(app), name).getAbsolutePath(), sendTo.getStringExtra("emotPath"));
        assertTrue(DaoFactory.createRecentEmotDao().isExist(name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewSaveCopiesIntoTheSaveFolderAndMarksItSaved() throws Exception {
        openWithIds(new int[]{101}, 0);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        gridCells().get(2).performClick();
        final TextView label = (TextView) activity.findViewById(R.id.preview_msg);
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                // Also waits for layout to settle (isLayoutRequested false), so getLineCount reads
                // text that has been laid out.
                return activity.findViewById(R.id.preview_progress).getVisibility() == View.INVISIBLE
                        && !label.isLayoutRequested();
            }
        });
        final String name = DaoFactory.createHePackageDao().query(101).getEmotions().get(2);
        assertEquals("收藏 fits its button", 1, label.getLineCount());

        // preview_background acts as the save control: it copies the cached file into the save
        // folder and switches the label to preview_liked.
        activity.findViewById(R.id.preview_background).performClick();

        waitFor("the saved state", new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.preview_liked).equals(label.getText().toString())
                        && !label.isLayoutRequested();
            }
        });
        assertEquals("已收藏 fits its button", 1, label.getLineCount());
        File saved = new File(CacheDirectory.getDirectory(app.getString(R.string.save_folder_name)), name);
        // An equal length with the cached file shows that a full copy was written to the save
        // folder.
        assertEquals(new File(CacheDirectory.getEmotionDir(app), name).length(), saved.length());
        // The saved state is looked up by the file name with a leading slash.
        assertTrue(ConcernManager.getInstance().isSaved("/" + name));
    }

    @Test
    public void likeStarsThePackage() throws Exception {
        openWithIds(new int[]{104}, 0);
        // openWithIds has already waited for the header, so it can be read without a further wait.
        assertFalse(ConcernManager.getInstance().isStarred(104));
        assertEquals("喜欢", text(header(), R.id.list_tab_textview));

        header().findViewById(R.id.list_tab).performClick();

        // The label changes as soon as the header is clicked, while the star is recorded later;
        // that is why only isStarred is polled.
        assertEquals("已喜欢", text(header(), R.id.list_tab_textview));
        waitFor("the star", new Callable<Boolean>() {
            public Boolean call() {
                return ConcernManager.getInstance().isStarred(104);
            }
        });
    }

    @Test
    public void shareOpensSendToWithThePackageLink() throws Exception {
        openWithIds(new int[]{105}, 0);
        shadowOf(app).clearNextStartedActivities();

        header().findViewById(R.id.share_button).performClick();

        Intent sendTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendToActivity.class.getName(), sendTo.getComponent().getClassName());
        // The shared link is built from the package id, and the title is the stored package name.
        assertEquals("http://mobile.emoji-app.example/web/package/105", sendTo.getStringExtra("url"));
        assertEquals(DaoFactory.createHePackageDao().query(105).name, sendTo.getStringExtra("title"));
    }

    @Test
    public void downloadFetchesEveryEmotionShowingProgressThenCopiesToTheGallery() throws Exception {
        openWithIds(new int[]{106}, 0);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        final HePackageDao.PackageInfo info = DaoFactory.createHePackageDao().query(106);
        final View footer = activity.findViewById(R.id.download_button);
        assertNotNull("the footer with the download button is shown", footer);
        assertEquals("下载整套表情", text(footer, R.id.download_button_text));

        footer.performClick();
        // The button is disabled while the download runs and is enabled again after the later
        // copy.
        assertFalse(footer.isEnabled());

        waitFor("the finished download and its copy", new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for both the button text change and the finish broadcast; either
                // one alone may come first.
                return "保存到相册".equals(text(footer, R.id.download_button_text))
                        && !broadcasts("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_FINISH").isEmpty();
            }
        });
        int n = info.getEmotions().size();
        List<String> progress = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        // Only status texts containing "/" are progress counts; other status texts are ignored.
        for (Intent status : broadcasts("com.selvarix.qqemotion.DOWNLOAD_BACKGROUND_STATUS")) {
            String text = status.getStringExtra("downloadStatus");
            if (text != null && text.contains("/")) progress.add(text);
        }
        // Expected progress runs from 1/n to (n-1)/n, with no n/n; for n = 4 that is 1/4, 2/4,
        // 3/4.
        for (int i = 1; i < n; i++) expected.add(i + "/" + n);
        assertEquals(expected, progress);
        for (String name : info.getEmotions()) {
            // Every emotion in the package's list must exist and be non-empty in the package
            // directory.
            assertTrue(name, new File(CacheDirectory.getPackageDir(info.name), name).length() > 0);
        }

        // Tapping again copies the package to the gallery folder once more and says so.
        footer.performClick();
        waitFor("the copy", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && "表情已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The button is enabled again once the repeated copy has finished.
        assertTrue(footer.isEnabled());
    }

    @Test
    public void gridListToggleSwitchesTheRowsAndToTopScrollsBack() throws Exception {
        openWithIds(new int[]{101}, 0);
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });
        View toTop = activity.findViewById(R.id.toTopButton);
        // The to-top button is hidden in grid mode and shown in list mode.
        assertEquals(View.GONE, toTop.getVisibility());

        activity.findViewById(R.id.viewModeButton).performClick();

        assertEquals(View.VISIBLE, toTop.getVisibility());
        final int n = DaoFactory.createHePackageDao().query(101).getEmotions().size();
        waitFor("the list rows with their images", new Callable<Boolean>() {
            public Boolean call() {
                ListView list = shownList();
                int rows = 0, shown = 0;
                for (int i = 0; i < list.getChildCount(); i++) {
                    // List rows contain item_view. A row counts as loaded once its progress view
                    // is GONE, and the wait passes only when at least one row exists and every row
                    // is loaded.
                    View item = list.getChildAt(i).findViewById(R.id.item_view);
                    if (item == null) continue;
                    rows++;
                    if (list.getChildAt(i).findViewById(R.id.progress).getVisibility() == View.GONE) shown++;
                }
                return rows > 0 && rows == shown;
            }
        });
        // No nine-child grid rows remain in list mode.
        assertEquals(0, gridCells().size());
        // each 96 px GIF is drawn at 96 / 1.5 = 64 dp, within the 120 dp row
        ListView rows = shownList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View item = rows.getChildAt(i).findViewById(R.id.item_view);
            // The width is compared through ScreenUtils.fitWidth, so the expected pixel value
            // follows the test screen's density.
            if (item != null) assertEquals(ScreenUtils.fitWidth(64, activity), item.getLayoutParams().width);
        }

        // Scrolled down as a finger scrolls, leaving no selection that a later layout (a row's
        // picture arriving) would bring back into view.
        for (int i = 0; i < n; i++) {
            // Each pass scrolls by one full visible height, and n passes move far enough that the
            // first item leaves the screen; the assertion below checks this.
            shownList().scrollListBy(shownList().getHeight());
        }
        assertTrue(shownList().getFirstVisiblePosition() > 0);
        toTop.performClick();
        // Scrolling to the top is requested by broadcast; exactly one must have been sent during
        // this test.
        assertEquals(1, broadcasts("com.selvarix.qqemotion.ACTION_TO_TOP").size());
        waitFor("the top", new Callable<Boolean>() {
            public Boolean call() {
                return shownList().getFirstVisiblePosition() == 0;
            }
        });

        activity.findViewById(R.id.viewModeButton).performClick();
        assertEquals(View.GONE, toTop.getVisibility());
        // Back in grid mode, every emotion in the stored list shows as a cell again.
        waitFor("the grid", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() == n;
            }
        });
    }

    @Test
    public void viewLinkOpensThePackageItNames() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.app.example/android/v02/view/p/107"));
        // setPackage limits the resolution to this app, so the assertion shows the viewer itself
        // claims this view link.
        link.setPackage(app.getPackageName());
        assertEquals(PackageEmotionActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        open(link);
        waitFor("the package page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.package_name) != null;
            }
        });
        assertEquals(DaoFactory.createHePackageDao().query(107).name, text(header(), R.id.package_name));
        NewPackageBar bar = (NewPackageBar) activity.getSupportActionBar().getCustomView().findViewById(R.id.newPackageBar);
        // The new-package bar is gone when the viewer opens from a link, unlike when it opens
        // through startWithIds.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void anUnknownIdIsLeftOutAndTheIndexStaysOnTheChosenPackage() throws Exception {
        // Id 424242 is unknown and is dropped, leaving one page. Index 1 pointed at 101 in the
        // input, and the viewer still shows 101 even though it is now the only page.
        openWithIds(new int[]{424242, 101}, 1);
        assertEquals(1, ((ViewPager) activity.findViewById(2131296261)).getAdapter().getCount());
        assertEquals(DaoFactory.createHePackageDao().query(101).name, text(header(), R.id.package_name));
    }

    /** Opens the viewer on the intent and waits for the loading page's message. */
    private String messageFor(Intent intent) throws Exception {
        open(intent);
        waitFor("the message", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.text_message).getVisibility() == View.VISIBLE;
            }
        });
        return ((TextView) activity.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void anUnknownIdAloneEndsInTheDataErrorMessage() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PackageEmotionActivity.startWithIds(host, new int[]{424242}, 0);
        // the loading thread answers before the screen's next turn
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals("抱歉，数据出错了", messageFor(shadowOf(host).getNextStartedActivity()));
    }

    @Test
    public void aLinkWithABadIdEndsInTheAddressMessage() throws Exception {
        // The id in the link is not numeric.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.app.example/android/v02/view/pkg/abc"));
        assertEquals("表情地址有误", messageFor(link));
    }

    @Test
    public void startWithJsonSavesTheListedPackagesAndShowsTheChosenOne() throws Exception {
        // Fetches the rank list from the test server; the entry at index 2 supplies the package
        // the viewer should open on.
        String rank = com.selvarix.qqemotion.d.net.AccountServiceProvider.getInstance()
                .get(app, "http://mobile.stickerapp.example/rank/home");
        org.json.JSONArray list = new org.json.JSONObject(rank).getJSONArray("list");
        int aid = list.getJSONObject(2).getInt("aid");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();

        // startWithJson hands over the whole list. After the page loads, the chosen package can be
        // queried from the database by its aid.
        PackageEmotionActivity.startWithJson(host, list.toString(), 2);
        open(shadowOf(host).getNextStartedActivity());
        waitFor("the emotions", new Callable<Boolean>() {
            public Boolean call() {
                return gridCells().size() > 0;
            }
        });

        // The pager gets one page for each entry in the list.
        assertEquals(list.length(), ((ViewPager) activity.findViewById(2131296261)).getAdapter().getCount());
        assertEquals(DaoFactory.createHePackageDao().query(aid).name, text(header(), R.id.package_name));
    }

    @Test
    public void startWithBackStackPutsTheMainScreenUnderTheViewer() throws Exception {
        // Started from the application context rather than from an activity.
        PackageEmotionActivity.startWithBackStack(app, new int[]{108}, 0);

        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) started.add(0, next);
        Intent viewer = started.get(started.size() - 1);
        assertEquals(PackageEmotionActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0", started.get(0).getComponent().getClassName());

        open(viewer);
        waitFor("the package page", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.package_name) != null;
            }
        });
        assertEquals(DaoFactory.createHePackageDao().query(108).name, text(header(), R.id.package_name));
    }
}
