/*
 * Drives BBSDepartmentActivity against the test server and reads the department's list through its
 * adapter rather than the screen. The plain Application from @Config runs instead of the app's
 * own, so the department cache is filled in @Before. Each test opens the screen with a department
 * id and waits for the first page before it checks anything. Server state is changed by posting
 * through the app's client, either before opening (new posts, paging) or before a result arrives
 * (new topic).
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.testing.ServerRule.deadPort;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.runNextService;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.forum.DepartmentTopicFragment;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A forum department: pinned posts and cards, paging, switching department, adding a topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BBSDepartmentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private BBSDepartmentActivity activity;

    /**
     * Runs before each test, so the screen finds the departments it names in its title and popup;
     * the cache is filled straight from the server here.
     */
    @Before
    public void departmentsAreCached() throws Exception {
        // the forum tab's home put the departments into their cache
        BbsHomeCache.getInstance(context()).requestHomeData();
    }

    /**
     * The id goes in as a long extra. The method returns only once some row's text contains 今日,
     * which is taken as the sign that the first page has loaded.
     */
    private void open(long department) {
        Intent intent = new Intent(context(), BBSDepartmentActivity.class);
        intent.putExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", department);
        activity = Robolectric.buildActivity(BBSDepartmentActivity.class, intent).setup().get();
        waitForRow("今日");
    }

    private ListView list() {
        return ((DepartmentTopicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    /**
     * Matches part of a text, unlike row(), which needs one of a row's texts to equal the given
     * text exactly.
     */
    private void waitForRow(final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String shown : rowTexts(list())) {
                    if (shown.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private View row(String text) {
        return BbsTests.row(list(), text);
    }

    /**
     * Counts the rows that have a like button, which separates topic cards from pinned posts and
     * from the end row. For example, department 2 shows one card beside its pinned posts.
     */
    private int cards() {
        int count = 0;
        for (View row : rows(list())) {
            if (row.findViewById(R.id.like_layout) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The title spinner, the popup's opener and the add button live in the action bar's custom
     * view, not in the activity's layout.
     */
    private View bar(int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * Each post goes to the server as the signed-in user, titled 新帖1, 新帖2 and so on, so a test can
     * wait for a known title.
     */
    private static void newPosts(long department, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            BbsTests.post("http://mobile.example/bbs/post", "classify_id", String.valueOf(department),
                    "title", "新帖" + i, "content", "内容" + i);
        }
    }

    /**
     * Selecting the last row scrolls the list to its end, which is what makes it ask for the next
     * page.
     */
    private void scrollToEnd() {
        list().setSelection(list().getCount() - 1);
        idle();
    }

    @Test
    public void showsPinnedPostsAndCards() throws Exception {
        open(2);

        assertEquals("斗图大赛", ((TextView) bar(R.id.spinner)).getText().toString());
        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("来战！谁的表情更强"));
        assertTrue(shown.toString(), shown.contains("置顶"));
        assertTrue(shown.toString(), shown.contains("斗图大赛第一期开始啦"));
        assertTrue(shown.toString(), shown.contains("周末斗图走起"));
        // Only 周末斗图走起 is a card; the pinned rows have no like button.
        assertEquals(1, cards());

        // a pinned post and a card open their topic
        row("斗图大赛第一期开始啦").performClick();
        // Topic ids come from the server's data: 1001 for the pinned post, 1004 for the card.
        assertEquals(1001L, shadowOf(activity).getNextStartedActivity().getLongExtra("topicId", -1));
        row("周末斗图走起").performClick();
        assertEquals(1004L, shadowOf(activity).getNextStartedActivity().getLongExtra("topicId", -1));
    }

    @Test
    public void aDamagedDepartmentCacheClosesTheScreen() {
        // Cuts the department list off in the middle of its JSON, in the store the screen reads it
        // from, so parsing fails while the activity is created.
        context().getSharedPreferences("spTopicDepartment", Context.MODE_PRIVATE).edit()
                .putString("topicDepartmentList", "[{\"id\":").commit();

        Intent intent = new Intent(context(), BBSDepartmentActivity.class).putExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", 2L);
        activity = Robolectric.buildActivity(BBSDepartmentActivity.class, intent).setup().get();

        // The behaviour under test is that the screen finishes during setup instead of crashing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeOnACard() throws Exception {
        open(2);
        View like = row("周末斗图走起").findViewById(R.id.like_layout);

        like.performClick();

        // The count shows 2 right after the tap, before any request is sent. The row is drawn
        // again from the adapter, and LikeService has not run yet.
        assertEquals("2", ((TextView) row("周末斗图走起").findViewById(R.id.like_text)).getText().toString());
        // The server records the like only once the started service has run and stopped itself;
        // is_like then reports it.
        runNextService(LikeService.class);
        assertTrue(BbsTests.get("http://mobile.forum.example/bbs/post/1004").getJSONObject("post_info").getBoolean("is_like"));
    }

    @Test
    public void pagesAtTheEndOfTheList() throws Exception {
        // The twelve posts to department 3 go in before the screen opens, so the first load
        // already sees them.
        newPosts(3, 12);
        open(3);
        // The first page holds 10 cards. The second page brings the total to 14, and a further
        // scroll adds only the end row.
        assertEquals(10, cards());

        scrollToEnd();
        waitFor("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards() == 14;
            }
        });

        scrollToEnd();
        waitForRow("没有更多帖子了");
        assertEquals(14, cards());
        assertTrue(rowTexts(list()).contains("求一个“下班了”的表情"));
    }

    @Test
    public void switchesDepartmentFromTheTitlePopup() throws Exception {
        open(2);

        bar(R.id.more_view).performClick();
        assertTrue(activity.popupWindow.isShowing());
        LinearLayout items = (LinearLayout) activity.popupWindow.getContentView();
        View original = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("原创作品".equals(((TextView) items.getChildAt(i)).getText().toString())) {
                original = items.getChildAt(i);
            }
        }
        // The popup holds one TextView per department, four in the server's data, and the loop
        // above finds the item by its label.
        assertEquals(4, items.getChildCount());
        original.performClick();

        // Choosing an item closes the popup, renames the title and reloads the list for that
        // department. Its rules post appears, and the other department's card is gone.
        assertFalse(activity.popupWindow.isShowing());
        assertEquals("原创作品", ((TextView) bar(R.id.spinner)).getText().toString());
        waitForRow("自己画的猫猫表情");
        assertTrue(rowTexts(list()).contains("版规：原创区发帖须知"));
        assertFalse(rowTexts(list()).contains("周末斗图走起"));
    }

    @Test
    public void addTopicOpensTheEditorAndASuccessRefreshesTheList() throws Exception {
        open(2);

        bar(R.id.add_topic).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewTopicActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor gets the current department as a long extra, with request code 0.
        assertEquals(2L, started.intent.getLongExtra("com.selvarix.qqemotion.NEW_TOPIC_TYPE", -1));
        assertEquals(0, started.requestCode);

        // Posting first means the refresh that RESULT_OK triggers finds 新帖1 on the server.
        newPosts(2, 1);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitForRow("新帖1");
    }

    @Test
    public void aFailedRefreshShowsTheErrorAndEndsTheRefresh() throws Exception {
        open(2);
        DepartmentTopicFragment fragment = (DepartmentTopicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The old proxy port is kept so it can be put back. Pointing http.proxyPort at deadPort()
        // makes the refresh's request fail.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        // The number of toasts shown before the refresh; any increase is the error message.
        final int toasts = ShadowToast.shownToastCount();

        fragment.refresh();
        assertTrue(fragment.getListView2().isRefreshing());

        waitFor("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // Restored before the checks, so the rest of the run reaches the server again.
        System.setProperty("http.proxyPort", proxyPort);
        // the refresh indicator ends, so the user can pull again; the old list stays
        assertFalse(fragment.getListView2().isRefreshing());
        assertTrue(rowTexts(list()).contains("周末斗图走起"));
    }
}
