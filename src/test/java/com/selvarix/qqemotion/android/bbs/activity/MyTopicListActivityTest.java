/*
 * Drives the "my topics" screen end to end against the test server. Each test names the user,
 * creates posts through the server, builds the activity and polls until post cards show. The list
 * is read from the fragment in the container. Only rows that hold a like layout count as cards, so
 * header and end-of-list rows stay out of every count. The tests cover the first page and paging
 * to the end marker, opening a post's detail with the server's id, and a like that shows at once
 * and reaches the server once the like service runs.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.nameUser;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.runNextService;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.forum.MyTopicListFragment;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * "My topics": the user's own posts, paged, each opening its detail, with a like on each card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyTopicListActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MyTopicListActivity activity;

    /**
     * Looked up again on every call, so it always reads whatever fragment sits in the container at
     * that moment.
     */
    private ListView list() {
        return ((MyTopicListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    /**
     * Counts post cards only: rows without a like layout, such as the header or the end-of-list
     * row, are skipped.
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
     * Returns the first card whose texts include the title. If none does, the error lists every
     * row's texts to show what was on screen.
     */
    private View card(String title) {
        for (View row : rows(list())) {
            if (row.findViewById(R.id.like_layout) != null && texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no card shows " + title + ": " + rowTexts(list()));
    }

    private void open() {
        activity = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
    }

    /**
     * Creates posts numbered 1 to count in department 3 as the current user, so a count of 12
     * gives titles ending in 1 through 12.
     */
    private static void myPosts(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            BbsTests.post("http://mobile.example/bbs/post", "classify_id", "3", "title", "我的帖子" + i, "content", "内容" + i);
        }
    }

    @Test
    public void showsMyPostsPagedUnderMyName() throws Exception {
        nameUser("发帖达人");
        myPosts(12);

        open();
        // Ten cards is the first page's minimum here; with 12 posts, the other two can only arrive
        // by paging.
        waitFor("my first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards() >= 10;
            }
        }, list());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我的帖子", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("发帖达人"));
        // The newest post is already on the first page; post 1 is checked only after paging,
        // below.
        assertTrue(shown.toString(), shown.contains("我的帖子12"));

        // the end of the list asks for the next pages, until one comes back empty
        waitFor("the end of my posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Jumping to the last row on every poll keeps asking for the next page until the
                // end text appears.
                list().setSelection(list().getCount() - 1);
                return rowTexts(list()).contains("没有更多帖子了");
            }
        }, list());
        // All 12 posts show once each, so paging neither lost nor repeated any.
        assertEquals(12, cards());
        assertTrue(rowTexts(list()).contains("我的帖子1"));
    }

    @Test
    public void aPostOpensItsDetail() throws Exception {
        nameUser("发帖达人");
        myPosts(1);
        open();
        waitFor("my post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards() == 1;
            }
        });
        // With one post, the first entry of page 0 of the user's posts is that post, so its id is
        // what the detail screen must receive.
        long id = BbsTests.get("http://mobile.forum.example/user/post?page=0").getJSONArray("post_list").getJSONObject(0).getLong("id");

        // the list's own row for the post, below the header
        list().performItemClick(card("我的帖子1"), 1, 1);

        // The default of -1 makes a missing extra fail the comparison instead of matching.
        assertEquals(id, shadowOf(activity).getNextStartedActivity().getLongExtra("topicId", -1));
    }

    @Test
    public void likeOnMyPost() throws Exception {
        nameUser("发帖达人");
        myPosts(1);
        open();
        waitFor("my post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards() == 1;
            }
        });

        card("我的帖子1").findViewById(R.id.like_layout).performClick();
        idle();

        // The count reads 1 right after the click, before the like service has run, so the card
        // updates on its own first.
        assertEquals("1", ((TextView) card("我的帖子1").findViewById(R.id.like_text)).getText().toString());
        // Only after the queued like service runs does the server's like_num become 1.
        runNextService(LikeService.class);
        assertEquals(1, BbsTests.get("http://mobile.forum.example/user/post?page=0").getJSONArray("post_list").getJSONObject(0).getInt("like_num"));
    }
}
