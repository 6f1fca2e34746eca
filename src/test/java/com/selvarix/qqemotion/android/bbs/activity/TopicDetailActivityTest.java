/*
 * Drives the topic detail screen against the test server, using topics 1001 to 1004 that the
 * server already holds, plus comments added through the server before opening. open builds the
 * activity from a topic id and waits until the title shows. Rows are read from the pull-to-refresh
 * list, and comment rows are told apart by a visible topic_detail_text view. The tests cover the
 * post, its likers and comments, the host-only filter across pulls, recreation and paging, paging
 * by last id, likes, emotion and picture previews, a floor's menu, and replies with text, with
 * pictures, during a screen turn and with empty input. A database is opened before each test and
 * closed after it.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.nameUser;
import static com.selvarix.qqemotion.android.bbs.BbsTests.picture;
import static com.selvarix.qqemotion.android.bbs.BbsTests.pullDown;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.runNextService;
import static com.selvarix.qqemotion.android.bbs.BbsTests.startNextService;
import static com.selvarix.qqemotion.android.bbs.BbsTests.texts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.service.LikeService;
import com.selvarix.qqemotion.android.emotion.service.EmotionDownloadService;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.util.FileDownloader;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A topic's detail: the post, its likers and comments, paging, refresh, the filter, like, emotion
 * preview, a floor's menu, and replying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private TopicDetailActivity activity;

    @Before
    public void openDatabase() {
        BbsTests.openDatabase();
    }

    @After
    public void closeDatabase() {
        BbsTests.closeDatabase();
    }

    private void open(long topicId, String title) {
        activity = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(context(), topicId)).setup().get();
        // Waiting for the title means the topic has loaded before any test reads rows.
        waitForText(title);
    }

    private ListView list() {
        return ((PullToRefreshListView) activity.findViewById(R.id.topic_list)).getRefreshableView();
    }

    private void waitForText(final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(list()).contains(text);
            }
        });
    }

    /**
     * The index in rows(list()) is also used as the adapter position when a row is clicked; the
     * first match wins.
     */
    private int rowOf(String text) {
        List<View> rows = rows(list());
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rowTexts(list()));
    }

    private View row(String text) {
        return rows(list()).get(rowOf(text));
    }

    /**
     * The comment rows' texts, without the post and likers rows.
     */
    private List<String> commentContents() {
        List<String> out = new ArrayList<String>();
        for (View row : rows(list())) {
            View text = row.findViewById(R.id.topic_detail_text);
            // The post and likers rows either lack this view or keep it hidden, so only comment
            // texts are collected, top to bottom.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    private void clickRow(String text) {
        int position = rowOf(text);
        list().performItemClick(row(text), position, position);
        idle();
    }

    /**
     * Counts only the children at even indices, and counts none while the row itself is hidden; a
     * result of 2 means two pictures are shown.
     */
    private static int shownImages(ViewGroup imageRow) {
        int count = 0;
        for (int i = 0; i < imageRow.getChildCount(); i += 2) {
            if (imageRow.getVisibility() == View.VISIBLE && imageRow.getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    private static void comment(long topicId, String content) throws Exception {
        // Posts without asUser, unlike the other user's comments below, so the comment comes from
        // the current user.
        BbsTests.post("http://mobile.service.example/bbs/post/" + topicId + "/comment", "content", content);
    }

    @Test
    public void showsTheTopicWithPicturesLikersAndComments() {
        open(1001, "斗图大赛第一期开始啦");

        List<String> shown = rowTexts(list());
        assertTrue(shown.toString(), shown.contains("斗图王"));
        assertTrue(shown.toString(), shown.contains("规则很简单：用表情回复，点赞最多的获胜！"));
        View topic = row("斗图大赛第一期开始啦");
        // The topic row shows two pictures. The likers row is the second row and lists two names
        // with a count of 2.
        assertEquals(2, shownImages((ViewGroup) topic.findViewById(R.id.topic_detail_images_top)));
        String likers = ((TextView) rows(list()).get(1).findViewById(R.id.topic_detail_like_list_text_view)).getText().toString();
        assertTrue(likers, likers.contains("猫奴小王") && likers.contains("加班侠") && likers.contains("等2人觉得很赞"));
        // Topic 1001's three existing comments, in floor order.
        assertEquals("[我先来, 看我的, 楼上厉害]", commentContents().toString());
        assertTrue(shown.contains("2楼"));
        assertEquals(2, shownImages((ViewGroup) row("看我的").findViewById(R.id.topic_detail_images_top)));
        // The filter starts on showing everyone.
        assertEquals("全部", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.filter_spinner)).getText().toString());
    }

    @Test
    public void hostOnlyFilterAndBack() {
        open(1001, "斗图大赛第一期开始啦");
        View filter = activity.getSupportActionBar().getCustomView().findViewById(R.id.filter_spinner);

        // Each click toggles the filter text between all and host-only, and the comments reload to
        // match.
        filter.performClick();
        assertEquals("只看楼主", ((TextView) filter).getText().toString());
        waitFor("the host's comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Under host-only, one comment of topic 1001 is left.
                return commentContents().toString().equals("[楼上厉害]");
            }
        });

        // a pull keeps the filter
        final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.topic_list);
        pullDown(pull);
        // Right after pullDown the list is refreshing; the wait then needs the refresh to be over
        // with host-only still applied.
        assertTrue(pull.isRefreshing());
        waitFor("the host's comments after the pull", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pull.isRefreshing() && commentContents().toString().equals("[楼上厉害]");
            }
        });

        filter.performClick();
        assertEquals("全部", ((TextView) filter).getText().toString());
        waitFor("all comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Back on all, the three comments return.
                return commentContents().size() == 3;
            }
        });
    }

    /**
     * Waits until the comments shown are those expected, then lets the main thread run on a while
     * to see that no page asked for earlier is added to them.
     */
    private void waitForComments(final List<String> expected) {
        waitFor("the comments " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return commentContents().equals(expected);
            }
        }, list());
        // 500 ms of main-thread turns, asserting after each one, so a late page that arrives in
        // that window fails the test.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
            idle();
            assertEquals(expected, commentContents());
        }
    }

    private static List<String> floors(int from, int to, int step) {
        List<String> out = new ArrayList<String>();
        // floors(2, 40, 2) gives the 20 even floors from 2 to 40; floors(1, 20, 1) gives floors 1
        // to 20.
        for (int i = from; i <= to; i += step) {
            out.add("第" + i + "楼");
        }
        return out;
    }

    @Test
    public void theFilterWorksAfterRecreation() {
        // recreate runs right after setup, so the filter has to work on the new activity instance.
        activity = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(context(), 1001)).setup().recreate().get();
        TextView filter = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.filter_spinner);

        filter.performClick();
        assertEquals("只看楼主", filter.getText().toString());
    }

    @Test
    public void switchingTheFilterShowsEachFloorOnce() throws Exception {
        // The topic is created as the current user, who then writes every even floor while "other"
        // writes the odd ones.
        long topicId = BbsTests.post("http://mobile.forum.example/bbs/post", "classify_id", "2", "title", "五十层", "content", "楼主在双数层").getLong("id");
        for (int i = 1; i <= 50; i++) {
            if (i % 2 == 0) {
                comment(topicId, "第" + i + "楼");
            } else {
                BbsTests.asUser("other", "http://mobile.forum.example/bbs/post/" + topicId + "/comment", "content", "第" + i + "楼");
            }
        }
        open(topicId, "五十层");
        View filter = activity.getSupportActionBar().getCustomView().findViewById(R.id.filter_spinner);

        // the first page's paging does not go on under the host filter
        filter.performClick();
        // Host-only shows 20 host floors, 2 to 40, and no further page is added.
        waitForComments(floors(2, 40, 2));

        // a host page still loading is not added to everyone's
        filter.performClick();
        // Three clicks go to host-only and back, ending on all: the page loaded for the short
        // host-only step must not join all's floors 1 to 20.
        filter.performClick();
        filter.performClick();
        waitForComments(floors(1, 20, 1));

        // nor is one asked for before a pull's topic came back
        filter.performClick();
        waitForComments(floors(2, 40, 2));
        // Host-only again, then a pull and a switch to all before the pull's topic returns; the
        // sleep gives those requests time to land.
        pullDown(activity.findViewById(R.id.topic_list));
        filter.performClick();
        Thread.sleep(300);
        waitForComments(floors(1, 20, 1));
    }

    @Test
    public void commentsArePagedByTheLastId() throws Exception {
        // Topic 1003 already holds two comments, so 25 more make 27 in all.
        for (int i = 1; i <= 25; i++) {
            comment(1003, "第" + i + "条");
        }
        open(1003, "自己画的猫猫表情");
        // The first page holds 20 comments.
        assertEquals(20, commentContents().size());

        // Scrolling to the last row asks for the page after the last id shown.
        list().setSelection(list().getCount() - 1);
        waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return commentContents().size() == 27;
            }
        });
        // The last comment added comes last of the 27, at index 26.
        assertEquals("第25条", commentContents().get(26));
    }

    @Test
    public void pullToRefreshShowsNewComments() throws Exception {
        open(1002, "求一个“下班了”的表情");
        // Added after opening, so only a refresh can show it.
        comment(1002, "我也想要");

        pullDown(activity.findViewById(R.id.topic_list));

        waitFor("the new comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return commentContents().contains("我也想要");
            }
        });
        // The refresh indicator has stopped once the new comment shows.
        assertFalse(((PullToRefreshListView) activity.findViewById(R.id.topic_list)).isRefreshing());
    }

    @Test
    public void likeTheTopic() throws Exception {
        nameUser("点赞的人");
        open(1002, "求一个“下班了”的表情");
        ImageView like = (ImageView) activity.findViewById(R.id.like_button);

        like.performClick();

        // The icon turns red at once, before the like service runs.
        assertEquals(R.drawable.ic_like_red, shadowOf(like.getDrawable()).getCreatedFromResId());
        // Only after the queued like service runs does the server mark the topic as liked.
        runNextService(LikeService.class);
        assertTrue(BbsTests.get("http://mobile.forum.example/bbs/post/1002").getJSONObject("post_info").getBoolean("is_like"));
    }

    @Test
    public void likeWithoutANicknameAsksForOne() throws Exception {
        open(1002, "求一个“下班了”的表情");

        activity.findViewById(R.id.like_button).performClick();
        idle();

        assertEquals("请先设置昵称", ShadowToast.getTextOfLatestToast());
        // Without a nickname, the click opens the nickname dialog and the server's like flag stays
        // false.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("set name"));
        assertFalse(BbsTests.get("http://mobile.forum.example/bbs/post/1002").getJSONObject("post_info").getBoolean("is_like"));
    }

    /**
     * The emotions of a floor of a topic, as the server names them.
     */
    private static List<String> emotionsOf(long topicId, int floor) throws Exception {
        JSONArray comments = BbsTests.get("http://mobile.forum.example/bbs/post/" + topicId).getJSONArray("comment_list");
        // floor is 1-based: floor 1 is index 0 of comment_list.
        JSONArray emotions = comments.getJSONObject(floor - 1).getJSONArray("emotions");
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < emotions.length(); i++) {
            out.add(emotions.getString(i));
        }
        return out;
    }

    @Test
    public void tappingAnEmotionDownloadsAndPreviewsIt() throws Exception {
        // The server's name for the first emotion of floor 1 is also the file name in the emotion
        // folder.
        String emotion = emotionsOf(1001, 1).get(0);
        open(1001, "斗图大赛第一期开始啦");
        ViewGroup images = (ViewGroup) row("我先来").findViewById(R.id.topic_detail_images_top);

        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();

        // The preview shows at once, before the download service is started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewLayout).getVisibility());
        startNextService(EmotionDownloadService.class);
        final File file = new File(CacheDirectory.getEmotionDir(activity), emotion);
        waitFor("the downloaded emotion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the preview's loading indicator goes once the file is shown
                return file.exists() && activity.findViewById(R.id.previewRootLayout).getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewLayout).getVisibility());

        // tapping around the preview closes it
        activity.findViewById(R.id.fav).performClick();
        // A click on the fav view hides the preview entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.previewLayout).getVisibility());
    }

    @Test
    public void tappingATopicPicturePreviewsThatPicture() throws Exception {
        open(1001, "斗图大赛第一期开始啦");
        ViewGroup images = (ViewGroup) row("斗图大赛第一期开始啦").findViewById(R.id.topic_detail_images_top);
        View picture = ((ViewGroup) images.getChildAt(0)).getChildAt(0);
        // The image's tag holds its address, which also names the cached file.
        String address = (String) picture.getTag();

        picture.performClick();

        startNextService(EmotionDownloadService.class);
        final File file = new File(CacheDirectory.getEmotionDir(activity), address);
        waitFor("the downloaded picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.exists() && activity.findViewById(R.id.previewRootLayout).getVisibility() == View.INVISIBLE;
            }
        });
        File served = new File(activity.getCacheDir(), "served");
        // Downloads the same address again and compares it byte for byte with the preview's copy.
        FileDownloader.download(address, served);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFloorsMenuSavesItsEmotionsIntoTheTopicFolder() throws Exception {
        List<String> emotions = emotionsOf(1001, 2);
        open(1001, "斗图大赛第一期开始啦");

        clickRow("看我的");
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("floor");
        // Floor 2 has two emotions, and its menu offers a reply to floor 2.
        assertEquals("回复2楼", ((TextView) menu.getDialog().findViewById(R.id.reply_floor)).getText().toString());
        menu.getDialog().findViewById(R.id.download_emotion).performClick();

        waitFor("the saved emotions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "楼层表情下载完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The emotions land in the topic's own folder, one file per server name.
        File folder = CacheDirectory.getDirectory(BbsPost2.getEmotionFolder(1001));
        assertEquals(2, emotions.size());
        for (String emotion : emotions) {
            assertTrue(emotion, new File(folder, emotion).exists());
        }
    }

    @Test
    public void aFloorWithoutEmotionsOffersOnlyTheReply() {
        open(1001, "斗图大赛第一期开始啦");

        // The host's comment has no emotions, so its menu hides the save option.
        clickRow("楼上厉害");

        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("floor");
        assertEquals(View.GONE, menu.getDialog().findViewById(R.id.download_emotion).getVisibility());
    }

    @Test
    public void replyToAFloorShowsInTheDetailAndTellsItsAuthor() throws Exception {
        // another user's floor, the 4th
        BbsTests.asUser("other", "http://mobile.forum.example/bbs/post/1001/comment", "content", "我也来");
        // Topic 1001 already has three comments, so the other user's comment becomes floor 4.
        nameUser("回复者");
        open(1001, "斗图大赛第一期开始啦");
        clickRow("我也来");
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("floor");

        menu.getDialog().findViewById(R.id.reply_floor).performClick();
        idle();
        EditText edit = (EditText) activity.findViewById(R.id.edit_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_layout).getVisibility());
        // The hint names the floor, and the sent text is prefixed with it, as the server's content
        // shows.
        assertEquals("回复4楼", edit.getHint().toString());
        edit.setText("厉害了");
        activity.findViewById(R.id.send_button).performClick();

        waitForText("回复4楼 厉害了");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.editor_layout).getVisibility());
        JSONArray comments = BbsTests.get("http://mobile.forum.example/bbs/post/1001").getJSONArray("comment_list");
        JSONObject last = comments.getJSONObject(comments.length() - 1);
        assertEquals("回复4楼 厉害了", last.getString("content"));
        // response_id is the commenter id of floor 4 (index 3), which is the other user.
        assertEquals(comments.getJSONObject(3).getJSONObject("commenter_info").getLong("id"), last.getLong("response_id"));
        // the floor's author is told
        JSONObject told = BbsTests.asUser("other", "http://mobile.forum.example/user/message").getJSONArray("message_list").getJSONObject(0);
        // The other user's newest message carries the reply's text.
        assertEquals("回复4楼 厉害了", told.getString("comment_content"));
    }

    @Test
    public void replyWithTextAndPictures() throws Exception {
        nameUser("发图的人");
        open(1004, "周末斗图走起");
        // Opens the editor for a comment on the topic itself, not on a floor.
        activity.findViewById(R.id.comment_button).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("我来了");

        activity.findViewById(R.id.add_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMorePicActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.png", 0xffff0000));
        picked.add(picture("b.png", 0xff00ff00));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_list", picked));
        idle();
        // The picked pictures show in the editor's grid before sending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_grid).getVisibility());

        activity.findViewById(R.id.send_button).performClick();

        waitForText("我来了");
        assertEquals(2, shownImages((ViewGroup) row("我来了").findViewById(R.id.topic_detail_images_top)));
        JSONArray comments = BbsTests.get("http://mobile.forum.example/bbs/post/1004").getJSONArray("comment_list");
        // Topic 1004 had no comments, so index 0 is this one, and it carries both pictures.
        assertEquals(2, comments.getJSONObject(0).getJSONArray("emotions").length());
    }

    @Test
    public void aCommentSentAsTheScreenTurnsIsPostedOnce() throws Exception {
        nameUser("转屏的人");
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(context(), 1004)).setup();
        activity = controller.get();
        waitForText("周末斗图走起");
        activity.findViewById(R.id.comment_button).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("只发一次");
        activity.findViewById(R.id.send_button).performClick();
        // the comment reaches the server; the screen turns before its answer is shown
        long end = System.currentTimeMillis() + 15000;
        while (commentCount(1004) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // The recreated activity has to show the comment without sending it again.
        activity = controller.recreate().get();
        waitForText("只发一次");
        // About one second of main-thread turns, giving any repeated send time to reach the
        // server.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }

        // Exactly one comment on topic 1004, which had none before.
        assertEquals(1, commentCount(1004));
    }

    private static int commentCount(long topicId) throws Exception {
        return BbsTests.get("http://mobile.forum.example/bbs/post/" + topicId).getJSONArray("comment_list").length();
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        nameUser("沉默的人");
        open(1004, "周末斗图走起");
        activity.findViewById(R.id.comment_button).performClick();
        idle();

        // With neither text nor pictures, send is refused with a toast and nothing reaches the
        // server.
        activity.findViewById(R.id.send_button).performClick();
        idle();

        assertEquals("请输入评论内容或添加图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BbsTests.get("http://mobile.forum.example/bbs/post/1004").getJSONArray("comment_list").length());
    }
}
