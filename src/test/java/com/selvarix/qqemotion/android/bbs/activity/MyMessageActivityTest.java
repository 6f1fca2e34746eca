/*
 * Opens MyMessageActivity against the test server and checks its list, its unread-count handling
 * and its item clicks. open() first waits for a known message. It then scrolls to the end on every
 * poll until the end row appears, so each page has loaded and the adapter holds all the messages.
 * The rows are read from the inner ListView of the pull-to-refresh view. The messages come from
 * the server's data; the tests add only a like from another user and read the unread count through
 * the app's client.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.forum.MyMessageFragment;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "My messages": who posted or answered in the forum; opening the screen clears the unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyMessageActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private MyMessageActivity activity;

    /**
     * The fragment's pull-to-refresh view wraps the real ListView, and the adapter and rows sit on
     * that inner list.
     */
    private ListView list() {
        MyMessageFragment fragment = (MyMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return ((PullToRefreshListView) fragment.getListView2()).getRefreshableView();
    }

    private void open() {
        activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Passing the list makes a timeout report what the rows held at that moment.
        waitFor("the messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains("猫奴小王");
            }
        }, list());
        // the end of the list asks for the next page
        waitFor("the end of the messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Set on every poll, since each scroll to the end may load one more page, until
                // the end row appears.
                list().setSelection(list().getCount() - 1);
                return rowTexts(list()).contains("没有更多消息了");
            }
        }, list());
    }

    private View row(String text) {
        return BbsTests.row(list(), text);
    }

    @Test
    public void showsMyMessages() throws Exception {
        // another user likes my topic: the app has no message for a like
        long mine = BbsTests.post("http://mobile.forum.example/bbs/post", "classify_id", "2", "title", "我的帖子", "content", "大家好").getLong("id");
        // The like is made by the user signed in from device "other". A like_num of 1 confirms
        // that the server took it before the screen opens.
        assertEquals(1, BbsTests.asUser("other", "http://mobile.forum.example/bbs/post/" + mine + "/like").getInt("like_num"));

        open();

        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("猫奴小王"));
        assertTrue(shown.toString(), shown.contains("在原创作品发布了新帖"));
        assertTrue(shown.toString(), shown.contains("自己画的猫猫表情"));
        assertTrue(shown.toString(), shown.contains("斗图王"));
        assertTrue(shown.toString(), shown.contains("在斗图大赛回复了你"));
        assertTrue(shown.toString(), shown.contains("欢迎来到表情论坛！"));
        // The liked topic's title is absent because a like produces no message.
        assertFalse(shown.toString(), shown.contains("我的帖子"));
        ViewGroup pictures = (ViewGroup) row("欢迎来到表情论坛！").findViewById(R.id.ll_post_list_item_image);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The first picture slot shows and the third is INVISIBLE, which keeps its space in the
        // row.
        assertEquals(View.VISIBLE, pictures.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, pictures.getChildAt(2).getVisibility());
        assertEquals("我的消息", ((android.widget.TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void openingClearsTheUnreadCount() throws Exception {
        // The server starts with two unread messages for the signed-in user.
        assertEquals(2, BbsTests.get("http://mobile.app.example/user/message_num").getInt("mess_num"));

        open();

        int cleared = 0;
        // Both actions are counted together. Each matching broadcast must carry msg_count 0, and
        // two of them are expected in all.
        for (Intent intent : new ArrayList<Intent>(shadowOf((Application) context()).getBroadcastIntents())) {
            if ("com.selvarix.android.HAS_MSG".equals(intent.getAction())
                    || "com.selvarix.qqemotion.REFRESH_BBS_MESSAGE_STATUS".equals(intent.getAction())) {
                assertEquals(0, intent.getIntExtra("msg_count", -1));
                cleared++;
            }
        }
        assertEquals(2, cleared);
        // Opening the screen also clears the count on the server, not only in the app.
        assertEquals(0, BbsTests.get("http://mobile.app.example/user/message_num").getInt("mess_num"));
    }

    @Test
    public void aMessageOpensItsPost() {
        open();

        View row = row("欢迎来到表情论坛！");
        // The row's index in the adapter is passed as both the position and the id.
        int position = rows(list()).indexOf(row);
        list().performItemClick(row, position, position);

        // This message belongs to topic 1001, and the click passes that id on as topicId.
        assertEquals(1001L, shadowOf(activity).getNextStartedActivity().getLongExtra("topicId", -1));
    }
}
