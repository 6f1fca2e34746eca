/*
 * Robolectric tests of the recent-emotions screen, reached the way a user reaches it. Each test
 * records sends through PersonalTests and opens the screen by clicking the main screen's recent
 * button. It then checks three things against each other: the fragment's grid cells, its footer
 * text, and the recent-emotion table as read back by stored. setUp opens the databases before each
 * test and tearDown releases them afterwards. openFromTheMainScreen builds RecentActivity from the
 * intent the main screen actually started, so every test also checks that the shortcut leads to
 * this screen.
 */
package com.selvarix.qqemotion.android.recent.activity;

import static com.selvarix.qqemotion.android.user.PersonalTests.app;
import static com.selvarix.qqemotion.android.user.PersonalTests.cell;
import static com.selvarix.qqemotion.android.user.PersonalTests.idle;
import static com.selvarix.qqemotion.android.user.PersonalTests.nextStarted;
import static com.selvarix.qqemotion.android.user.PersonalTests.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.android.recent.fragment.RecentFragment;
import com.selvarix.qqemotion.android.user.PersonalTests;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recent screen as the main screen's shortcut opens it: the grid of recently sent emotions,
 * newest first; a tap previews; edit mode removes from the grid and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        PersonalTests.openDatabases();
    }

    @After
    public void tearDown() {
        PersonalTests.release();
    }

    /**
     * Starts from MainActivity2_0 rather than building RecentActivity directly, so the button's
     * wiring is tested too. The intent the main screen started is passed unchanged to the new
     * activity, so it sees whatever extras that click put on it.
     */
    private static RecentActivity openFromTheMainScreen() {
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class).setup().get();
        idle();
        main.findViewById(R.id.recent_download_btn).performClick();
        Intent next = nextStarted(main);
        assertEquals(RecentActivity.class.getName(), next.getComponent().getClassName());
        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class, next).setup().get();
        idle();
        return activity;
    }

    private static RecentFragment fragment(RecentActivity activity) {
        // The recent fragment is whatever sits in R.id.container. The cast throws
        // ClassCastException if another fragment type is there, and the result is null if the
        // container is empty.
        return (RecentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView grid(RecentActivity activity) {
        // getView is non-null only after the fragment's view is created, so this is usable only on
        // an activity that has been through setup.
        return (ListView) fragment(activity).getView().findViewById(R.id.emotionList);
    }

    private static List<String> stored() {
        List<String> out = new ArrayList<String>();
        // queryAll yields untyped rows, so each is cast to RecentEmotion to read its URL. The list
        // keeps queryAll's order.
        for (Object row : DaoFactory.createRecentEmotDao().queryAll()) {
            out.add(((RecentEmotDao.RecentEmotion) row).getRecentUrl());
        }
        return out;
    }

    @Test
    public void theShortcutOpensTheRecentGridAndATapPreviews() throws Exception {
        // Sent oldest to newest: e101, then e102, then e103. Newest first therefore puts e103 in
        // the first cell and e101 in the third.
        sent("e101_1.gif");
        sent("e102_2.gif");
        sent("e103_1.gif");

        RecentActivity activity = openFromTheMainScreen();
        assertEquals("最近使用", activity.getTitle().toString());
        RecentFragment recent = fragment(activity);
        assertEquals("最近使用了3个表情", recent.footerText.getText().toString());

        ListView grid = grid(activity);
        View newest = cell(grid, 0, 0, 0);
        assertEquals("e103_1.gif", newest.getTag());
        assertEquals("e101_1.gif", cell(grid, 0, 2, 0).getTag());
        // With three emotions, the fourth position in the first row is empty. Its parent is
        // INVISIBLE rather than GONE, so it still takes its space in the row.
        assertEquals(View.INVISIBLE, ((View) cell(grid, 0, 3, 0).getParent()).getVisibility());
        // A last argument of 1 to cell picks the cell's remove button, while 0 picks the image
        // whose tag is the URL.
        assertEquals("no remove buttons outside edit mode", View.GONE, cell(grid, 0, 0, 1).getVisibility());

        newest.performClick();
        assertTrue("the preview opens", recent.isShown());
        Intent download = null;
        Intent started;
        // Drains every service the application started, keeping the last one aimed at
        // EmotionDownloadService, because other services may be queued too. The loop ends when
        // getNextStartedService returns null.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (EmotionDownloadService.class.getName().equals(started.getComponent().getClassName())) download = started;
        }
        assertNotNull("the emotion is downloaded for the preview", download);
        assertEquals("e103_1.gif", download.getStringExtra("imgURL"));
    }

    @Test
    public void editRemovesAnEmotionFromTheGridAndTheDatabase() throws Exception {
        sent("e101_1.gif");
        sent("e102_2.gif");
        RecentActivity activity = openFromTheMainScreen();
        RecentFragment recent = fragment(activity);

        // Menu.FIRST toggles edit mode: the first click shows the remove buttons, and the second
        // click hides them again.
        assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));
        ListView grid = grid(activity);
        View remove = cell(grid, 0, 0, 1);
        assertEquals("edit mode shows the remove buttons", View.VISIBLE, remove.getVisibility());

        // Removing the newest cell (e102) updates the footer from 2 to 1 and deletes the row. Only
        // e101 is left, both in the table and in the grid's first cell.
        remove.performClick();
        assertEquals("最近使用了1个表情", recent.footerText.getText().toString());
        assertEquals(Arrays.asList("e101_1.gif"), stored());
        assertEquals("e101_1.gif", cell(grid, 0, 0, 0).getTag());

        assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));
        assertEquals("done hides them again", View.GONE, cell(grid, 0, 0, 1).getVisibility());
        // Leaving edit mode must keep the screen open, not finish it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removingTheLastEmotionLeavesAnEmptyGrid() throws Exception {
        sent("e101_1.gif");
        RecentActivity activity = openFromTheMainScreen();
        // With a single emotion sent, the first remove button removes the last one, so the footer
        // drops to 0 and the table ends empty.
        assertTrue(shadowOf(activity).clickMenuItem(Menu.FIRST));
        cell(grid(activity), 0, 0, 1).performClick();

        assertEquals("最近使用了0个表情", fragment(activity).footerText.getText().toString());
        assertTrue(stored().isEmpty());
        // A ListView has child views only after layout, so the grid is laid out before its
        // children are counted.
        PersonalTests.layout(grid(activity));
        assertEquals("only the footer is left", 1, grid(activity).getChildCount());
    }
}
