/*
 * Checks the forum tab of the main screen against the test server, using the shared helpers in
 * BbsTests to show the fragment, read its rows, drive broadcasts and wait on background work. Most
 * tests first call requestHomeData so the home caches are filled before the tab is shown, which
 * lets assertions run without waiting. Other tests post a change to the server first and then wait
 * for it to show. Together they cover cached display, pull-to-refresh, tab re-tap refresh, likes,
 * navigation taps and the unread-message badge.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.nextStartedActivity;
import static com.selvarix.qqemotion.android.bbs.BbsTests.pullDown;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.runNextService;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.activity.BBSDepartmentActivity;
import com.selvarix.qqemotion.android.bbs.activity.MyMessageActivity;
import com.selvarix.qqemotion.android.bbs.activity.MyTopicListActivity;
import com.selvarix.qqemotion.android.bbs.activity.NewTopicActivity;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.data.TopicHomeCache;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum tab (main screen tab 3) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForumTabFragmentTest {

    /**
     * A fresh server rule for each test, so state posted to the server in one test does not reach
     * the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private FragmentActivity host;
    private ForumTabFragment fragment;

    /**
     * Runs after every test, so an open database does not carry into the next test.
     */
    @After
    public void closeDatabase() {
        BbsTests.closeDatabase();
    }

    /**
     * Each test that needs the tab calls this, and host is kept so nextStartedActivity can read
     * the intents the fragment starts.
     */
    private void showTab() {
        fragment = BbsTests.showForumTab();
        host = fragment.getActivity();
    }

    /**
     * listView is the pull-to-refresh wrapper, and the rows live in the ListView it wraps.
     */
    private ListView list() {
        return fragment.listView.getRefreshableView();
    }

    /**
     * The row of the list whose texts include text.
     */
    private View row(String text) {
        return BbsTests.row(list(), text);
    }

    @Test
    public void cachedHomeShowsAtOnce() throws Exception {
        // what the last refresh (or the first launch) left in the caches
        BbsHomeCache.getInstance(context()).requestHomeData();

        // Nothing here waits after showTab, so every text below must already be drawn from the
        // caches when the tab first appears.
        showTab();

        // no waiting: header, departments and hot posts come from the caches
        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("点击设置昵称"));
        assertTrue(shown.toString(), shown.contains("还没有发帖"));
        assertTrue(shown.toString(), shown.contains("2条新消息"));
        assertTrue(shown.toString(), shown.contains("加入讨论"));
        assertTrue(shown.toString(), shown.contains("斗图大赛"));
        assertTrue(shown.toString(), shown.contains("原创作品"));
        assertTrue(shown.toString(), shown.contains("热门帖子"));
        assertTrue(shown.toString(), shown.contains("斗图大赛第一期开始啦"));
        assertTrue(shown.toString(), shown.contains("自己画的猫猫表情"));
    }

    @Test
    public void pullToRefreshLoadsTheHomeFromTheServer() throws Exception {
        showTab();
        // The new name is posted after the tab is shown, so it can only appear through a fresh
        // load from the server.
        BbsTests.post("http://mobile.forum.example/user/name", "name", "小明同学");

        pullDown(fragment.listView);

        waitFor("the home from the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("小明同学");
            }
        });
        // A finished refresh both shows the success toast and clears the refreshing indicator, so
        // a load that leaves the spinner running fails here.
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void tabReTapRefreshesOnlyItsOwnTab() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
        showTab();
        BbsTests.post("http://mobile.forum.example/user/name", "name", "小明同学");

        // Index 1 is a different tab; the forum tab is index 3.
        Intent otherTab = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        otherTab.putExtra("tabIndex", 1);
        context().sendBroadcast(otherTab);
        // 25 rounds of idle plus a 20 ms sleep give about half a second for any wrongly started
        // load to land before the negative check below.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(rowTexts(list()).contains("小明同学"));

        // Same broadcast with this tab's index, which must reload and show the name posted
        // earlier.
        Intent thisTab = new Intent("com.selvarix.qqemotion.REFRESH_TAB_CONTENT");
        thisTab.putExtra("tabIndex", 3);
        context().sendBroadcast(thisTab);
        waitFor("the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("小明同学");
            }
        });
        assertFalse(fragment.listView.isRefreshing());
    }

    @Test
    public void likeOnAHotPostShowsAtOnceAndReachesTheServer() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
        showTab();
        // The test expects this hot post to be post 1004 in the cache and on the server, starting
        // with one like.
        View row = row("周末斗图走起");
        assertEquals("1", ((TextView) row.findViewById(R.id.like_count)).getText().toString());

        row.findViewById(R.id.like).performClick();

        // The row is looked up again because the click redraws the list, and the old view may no
        // longer show the current state.
        View redrawn = row("周末斗图走起");
        assertEquals("2", ((TextView) redrawn.findViewById(R.id.like_count)).getText().toString());
        assertEquals(R.drawable.ic_like_red, shadowOf(((ImageView) redrawn.findViewById(R.id.like_icon)).getDrawable()).getCreatedFromResId());
        // the liked state is kept for the next start
        boolean cachedLike = false;
        // Reads the cache back from storage to check that the liked flag for post 1004 was saved,
        // not just drawn.
        for (BbsPost2 post : new TopicHomeCache().loadTopicHome(context())) {
            if (post.getId() == 1004) {
                cachedLike = post.isLiked();
            }
        }
        assertTrue(cachedLike);

        // The server is only reached once LikeService runs, so every check above shows that the
        // screen and cache change before the network call.
        runNextService(LikeService.class);

        assertTrue(BbsTests.get("http://mobile.forum.example/bbs/post/1004").getJSONObject("post_info").getBoolean("is_like"));
    }

    @Test
    public void tapsOpenTheForumScreens() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
        showTab();

        // The department tile must pass its type as a long extra; the default of -1 would show up
        // if the extra were missing.
        row("斗图大赛").findViewById(R.id.top_topic_layout).performClick();
        Intent department = nextStartedActivity(host);
        assertEquals(BBSDepartmentActivity.class.getName(), department.getComponent().getClassName());
        assertEquals(2L, department.getLongExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", -1));

        // Tapping a hot post row opens its detail with topic id 1003.
        row("自己画的猫猫表情").performClick();
        Intent detail = nextStartedActivity(host);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1003L, detail.getLongExtra("topicId", -1));

        // Row 0 is the header with the user's name, post count and message links.
        View header = rows(list()).get(0);
        header.findViewById(R.id.my_topics).performClick();
        assertEquals(MyTopicListActivity.class.getName(), nextStartedActivity(host).getComponent().getClassName());
        header.findViewById(R.id.my_messages).performClick();
        assertEquals(MyMessageActivity.class.getName(), nextStartedActivity(host).getComponent().getClassName());

        // The send button sits in the fragment's own layout, outside the list.
        fragment.getView().findViewById(R.id.send_to_forum).performClick();
        Intent newTopic = nextStartedActivity(host);
        assertEquals(NewTopicActivity.class.getName(), newTopic.getComponent().getClassName());
        // The default here is 0, so reading -1 proves the extra was set to -1 rather than left
        // out.
        assertEquals(-1L, newTopic.getLongExtra("com.selvarix.qqemotion.NEW_TOPIC_TYPE", 0));

        header.findViewById(R.id.name).performClick();
        // idle lets the fragment transaction commit before the dialog is looked up by its tag.
        idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("changeUserName"));
    }

    @Test
    public void unreadBroadcastUpdatesTheBadge() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
        showTab();
        rows(list()).get(0);

        // A count of 5 must turn into the badge text "5条新消息".
        Intent hasMessages = new Intent("com.selvarix.android.HAS_MSG");
        hasMessages.putExtra("msg_count", 5);
        context().sendBroadcast(hasMessages);
        idle();
        assertEquals("5条新消息", fragment.messageCountView.getText().toString());

        Intent none = new Intent("com.selvarix.android.HAS_MSG");
        none.putExtra("msg_count", 0);
        context().sendBroadcast(none);
        idle();
        // zero messages reads as the message label, zero posts as the post label
        assertEquals("暂无新消息", fragment.messageCountView.getText().toString());
        assertEquals("还没有发帖", fragment.subtitleView.getText().toString());
    }
}
