/*
 * These Robolectric tests drive the follow list screen, with its followed and not-followed tabs,
 * against the server that ServerRule provides. Each test opens the activity through
 * ConcernListIntentBuilder and waits until both tab fragments show a list with an adapter. It then
 * reads rows by calling the adapter's getView directly, taps checkboxes or rows, and checks the
 * tab titles, toasts and result intent. Follow changes persist on the server, so a later open call
 * in the same test sees what earlier taps did. Every controller is kept in opened so that tearDown
 * can end it before ConcernTests.releaseStatics runs.
 */
package com.selvarix.qqemotion.android.concern.activity;

import static com.selvarix.qqemotion.android.concern.ConcernTests.context;
import static com.selvarix.qqemotion.android.concern.ConcernTests.post;
import static com.selvarix.qqemotion.android.concern.ConcernTests.recordBroadcasts;
import static com.selvarix.qqemotion.android.concern.ConcernTests.shows;
import static com.selvarix.qqemotion.android.concern.ConcernTests.texts;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitFor;
import static com.selvarix.qqemotion.android.concern.ConcernTests.waitForServerFollows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.concern.ConcernTests;
import com.selvarix.qqemotion.android.concern.fragment.BaseListFragment;
import com.selvarix.qqemotion.android.concern.home.ConcernFragment;
import com.selvarix.qqemotion.android.concern.home.HadConcernFragment;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The follow list (followed / not followed tabs) against the replacement server. A new user
 * follows page 1 (萌宠研究所); pages 2-4 are not followed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ConcernListActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds the controllers built by open, in opening order. The page-screen test removes index 0
     * after ending it itself, so tearDown does not end that controller a second time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // Called before any activity is built in the test.
        ConcernTests.freshBus();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Ends every opened activity before the statics are released.
            controller.pause().stop().destroy();
        }
        ConcernTests.releaseStatics();
    }

    /**
     * Opens the list the way the follow tab does, and waits until both tabs have loaded.
     */
    private ConcernListActivity open(int tab, int followCount) {
        // Tab 0 is the followed tab and tab 1 the not-followed tab. followCount is only the
        // starting count: the first test passes 5 and still expects the server's count of 1.
        Intent intent = new ConcernListIntentBuilder(context()).setDefaultTab(tab).setFollowCount(followCount).getIntent();
        // setup() takes the activity through create, start and resume, so the tab fragments exist
        // but may still be loading.
        ActivityController<ConcernListActivity> controller = Robolectric.buildActivity(ConcernListActivity.class, intent).setup();
        opened.add(controller);
        final ConcernListActivity activity = controller.get();
        // Without this wait, rows() could run before a tab's adapter is set and fail on a null
        // adapter.
        waitFor("both tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded(followedTab(activity)) && loaded(notFollowedTab(activity));
            }
        });
        return activity;
    }

    private static boolean loaded(BaseListFragment tab) {
        // Each part is checked in order, so a fragment that is not yet attached, or has no list or
        // adapter yet, reads as not loaded instead of throwing.
        return tab != null && tab.listView != null && tab.listView.getVisibility() == View.VISIBLE && tab.listView.getAdapter() != null;
    }

    private static <T extends Fragment> T tab(ConcernListActivity activity, Class<T> type) {
        // Returns the first fragment of the requested class, or null when none has been added yet;
        // loaded treats null as not ready.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static HadConcernFragment followedTab(ConcernListActivity activity) {
        return tab(activity, HadConcernFragment.class);
    }

    private static ConcernFragment notFollowedTab(ConcernListActivity activity) {
        return tab(activity, ConcernFragment.class);
    }

    /**
     * Each row of the tab's list as its adapter draws it.
     */
    private static List<View> rows(BaseListFragment tab) {
        ListView list = tab.listView;
        ListAdapter adapter = list.getAdapter();
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a separate view for every
            // position, including rows that are off screen.
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    private static List<String> titles(BaseListFragment tab) {
        List<String> out = new ArrayList<String>();
        for (View row : rows(tab)) {
            out.add(((TextView) row.findViewById(R.id.tv_list_item_title)).getText().toString());
        }
        return out;
    }

    private static CheckBox checkBox(BaseListFragment tab, String title) {
        for (View row : rows(tab)) {
            // The first row whose title text matches exactly wins.
            if (title.equals(((TextView) row.findViewById(R.id.tv_list_item_title)).getText().toString())) {
                return (CheckBox) row.findViewById(R.id.check_follow);
            }
        }
        // The failure message lists the titles that are present, to show what the tab held
        // instead.
        throw new AssertionError("no row " + title + " in " + titles(tab));
    }

    private static List<String> tabTitles(ConcernListActivity activity) {
        return texts(activity.findViewById(R.id.tabs));
    }

    /** The tab titles after the server's count: the followed tab with its count, then the others. */
    private static List<String> expectedTabs(int followed) {
        // For example, expectedTabs(2) gives the followed title formatted with 2, followed by the
        // plain not-followed title.
        return Arrays.asList(context().getString(R.string.concern_tab_followed, followed), context().getString(R.string.concern));
    }

    @Test
    public void theTabsShowTheFollowedAndTheNotFollowedPages() {
        ConcernListActivity activity = open(0, 5);

        assertEquals(context().getString(R.string.concern_list_title), ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        // the count the follow tab passed is corrected by what the server lists
        assertEquals(expectedTabs(1), tabTitles(activity));
        assertEquals(Arrays.asList("萌宠研究所"), titles(followedTab(activity)));
        assertTrue(checkBox(followedTab(activity), "萌宠研究所").isChecked());
        assertEquals(Arrays.asList("职场吐槽君", "卡通星球", "表白墙"), titles(notFollowedTab(activity)));
        assertFalse(checkBox(notFollowedTab(activity), "卡通星球").isChecked());
        // No follow changed, so no result was set and the default RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // tapping a tab shows its page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aTurnedScreenShowsTheFollowedCountAgain() {
        open(0, 1);
        // recreate() replaces the activity as a configuration change would, and the same
        // controller stays in opened for tearDown.
        final ConcernListActivity turned = (ConcernListActivity) opened.get(0).recreate().get();
        waitFor("both tabs again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded(followedTab(turned)) && loaded(notFollowedTab(turned));
            }
        });
        assertEquals(expectedTabs(1), tabTitles(turned));
    }

    @Test
    public void followThenUnfollowChangesBothTabsAndTheServer() {
        ConcernListActivity activity = open(1, 1);

        // Following page 2 moves it out of this tab, raises the count from 1 to 2, shows a toast
        // and sets notify_change in the result.
        checkBox(notFollowedTab(activity), "职场吐槽君").performClick();

        assertEquals(Arrays.asList("卡通星球", "表白墙"), titles(notFollowedTab(activity)));
        assertEquals(expectedTabs(2), tabTitles(activity));
        assertEquals(context().getString(R.string.fragment_title_concern), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("notify_change", false));
        waitForServerFollows(1, 2);

        // A second activity opened on the followed tab must read the follow made by the first one
        // from the server.
        ConcernListActivity again = open(0, 2);
        assertEquals(Arrays.asList("萌宠研究所", "职场吐槽君"), titles(followedTab(again)));

        // Unticking page 2 in the followed tab reverses the follow: the count goes back to 1 and
        // the server keeps only page 1.
        checkBox(followedTab(again), "职场吐槽君").performClick();

        assertEquals(Arrays.asList("萌宠研究所"), titles(followedTab(again)));
        assertEquals(expectedTabs(1), tabTitles(again));
        assertEquals(context().getString(R.string.unfollow_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("notify_change", false));
        waitForServerFollows(1);

        ConcernListActivity third = open(0, 1);
        // The not-followed list is back in its original order of pages 2, 3 and 4.
        assertEquals(Arrays.asList("职场吐槽君", "卡通星球", "表白墙"), titles(notFollowedTab(third)));
    }

    @Test
    public void aFollowChangedOnThePageScreenUpdatesTheLists() {
        final List<Intent> changes = recordBroadcasts("com.selvarix.android.qqEmotion.DATA_CHANGED");
        final ConcernListActivity first = open(1, 1);

        // not followed -> the page screen, where the user follows it
        rows(notFollowedTab(first)).get(0).performClick();
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals(ConcernDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2L, page.getLongExtra("pageId", -1));
        ConcernDetailActivityTest.toggleFollowAndClose(page);

        waitFor("the page screen's change", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen learns of the change only through the broadcast, so the test waits
                // for both the recorded broadcast and the redrawn list.
                return changes.size() == 1 && !titles(notFollowedTab(first)).contains("职场吐槽君");
            }
        });
        assertTrue(changes.get(0).getBooleanExtra("is_followed", false));
        assertEquals(expectedTabs(2), tabTitles(first));
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra("notify_change", false));
        waitForServerFollows(1, 2);
        // This activity is ended here so that only the next one is live; removing it from opened
        // keeps tearDown from ending it again.
        opened.remove(0).pause().stop().destroy();

        // followed -> the page screen, where the user unfollows it
        final ConcernListActivity second = open(0, 2);
        // Row 0 of the followed tab is page 1.
        rows(followedTab(second)).get(0).performClick();
        page = shadowOf(second).getNextStartedActivity();
        assertEquals(1L, page.getLongExtra("pageId", -1));
        ConcernDetailActivityTest.toggleFollowAndClose(page);

        waitFor("the page screen's second change", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changes.size() == 2 && titles(followedTab(second)).equals(Arrays.asList("职场吐槽君"));
            }
        });
        assertFalse(changes.get(1).getBooleanExtra("is_followed", true));
        assertEquals(expectedTabs(1), tabTitles(second));
        waitForServerFollows(2);
    }

    @Test
    public void theFollowedCountKeepsTheFollowsOfBothTabs() {
        // The count combines changes made in both tabs: it starts at 1, goes up by one for each of
        // two follows, and down by one for the unfollow, ending at 2 with the server keeping pages
        // 2 and 3.
        ConcernListActivity activity = open(0, 1);

        checkBox(notFollowedTab(activity), "职场吐槽君").performClick();
        checkBox(notFollowedTab(activity), "卡通星球").performClick();
        checkBox(followedTab(activity), "萌宠研究所").performClick();

        assertEquals(context().getString(R.string.concern_tab_followed, 2), tabTitles(activity).get(0));
        waitForServerFollows(2, 3);
    }

    @Test
    public void untickingAShownRowUnfollowsOnlyThatPageOnce() throws Exception {
        // The server follows page 2 before the screen opens, so the followed tab starts with pages
        // 1 and 2 and a count of 2.
        post("http://mobile.app.example/page/follow", "ids", "2");
        ConcernListActivity activity = open(0, 2);
        final ListView list = followedTab(activity).listView;

        // Unlike checkBox(), this clicks the view the ListView is actually showing rather than one
        // built by the adapter.
        ConcernTests.row(list, "萌宠研究所").findViewById(R.id.check_follow).performClick();

        // the rows are drawn again, the shown row now for 职场吐槽君
        waitFor("the list drawn again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "萌宠研究所");
            }
        });
        assertTrue(shows(list, "职场吐槽君"));
        // Exactly one toast and a count of 1 show that the click unfollowed once, and only page 1.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context().getString(R.string.concern_tab_followed, 1), tabTitles(activity).get(0));
        waitForServerFollows(2);
    }
}
