/*
 * Exercises the new-topic editor against the test server. Each test opens the editor for a
 * department id, fills the title and content fields, adds pictures by answering the picker's
 * result intent, and submits through the action bar's done button. A submission is awaited by
 * polling for either the activity finishing or the failure toast. The outcome is then checked on
 * the server by reading the newest post in a department. One test goes on to build the my-topics
 * and department screens and finds the new post in both.
 */
package com.selvarix.qqemotion.android.bbs.activity;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.testing.ServerRule.deadPort;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.nameUser;
import static com.selvarix.qqemotion.android.bbs.BbsTests.picture;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.bbs.forum.DepartmentTopicFragment;
import com.selvarix.qqemotion.android.bbs.forum.MyTopicListFragment;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * Writing a new topic: limits, pictures, the department, the nickname, and where it shows after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewTopicActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private NewTopicActivity activity;

    /**
     * Runs before every test, so the home data is cached before the editor is built.
     */
    @Before
    public void homeIsCached() throws Exception {
        BbsHomeCache.getInstance(context()).requestHomeData();
    }

    /**
     * Department -1 is the case where submitting asks the user to choose a department; with 2, the
     * post goes straight to that department without a question, as the tests below show.
     */
    private void open(long department) {
        activity = Robolectric.buildActivity(NewTopicActivity.class, NewTopicActivity.createIntent(context(), department)).setup().get();
    }

    private View submit() {
        return activity.getSupportActionBar().getCustomView().findViewById(R.id.action_done);
    }

    private void write(String title, String content) {
        ((EditText) activity.findViewById(R.id.topic_title)).setText(title);
        ((EditText) activity.findViewById(R.id.topic_content)).setText(content);
    }

    private GridView pictures() {
        return (GridView) activity.findViewById(R.id.gv_new_topic_selected_images);
    }

    /**
     * Builds a new view for the position with nothing to reuse, so it reflects the adapter's
     * current data rather than the view on screen.
     */
    private View cell(int position) {
        return pictures().getAdapter().getView(position, null, pictures());
    }

    /**
     * The user adds pictures through the picker.
     */
    private ArrayList<String> pick(String... names) throws Exception {
        // The last cell is the add cell: with no pictures it is cell 0, and after two pictures it
        // is cell 2.
        cell(pictures().getAdapter().getCount() - 1).findViewById(R.id.topic_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMorePicActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        for (String name : names) {
            // Each name becomes a test picture file; the returned paths are what the picker hands
            // back under img_list.
            paths.add(picture(name, 0xff3366cc));
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_list", paths));
        // Lets the main thread handle the result before the caller checks the grid and the count
        // text.
        idle();
        return paths;
    }

    private String countText() {
        return ((TextView) activity.findViewById(R.id.txt_new_topic_select_count_text)).getText().toString();
    }

    private void waitForTheResult() {
        waitFor("the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Stops on either outcome, so success and failure tests can share it; the toast
                // and result code then tell which one happened.
                return activity.isFinishing() || "发帖失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The first entry of page 0 is taken as the newest post in that department.
     */
    private static JSONObject newestPostIn(long department) throws Exception {
        return BbsTests.get("http://mobile.example/bbs/classify/" + department + "?page=0").getJSONArray("post_list").getJSONObject(0);
    }

    @Test
    public void submitNeedsATitleAndContentOrPictures() throws Exception {
        open(2);
        assertFalse(submit().isEnabled());

        // A title alone does not enable submit. A title with content or with at least one picture
        // does, and no title never does.
        write("标题", "");
        assertFalse(submit().isEnabled());
        write("标题", "内容");
        assertTrue(submit().isEnabled());
        write("", "内容");
        assertFalse(submit().isEnabled());

        write("标题", "");
        pick("p.png");
        assertTrue(submit().isEnabled());
    }

    @Test
    public void titleAndContentLimitsAreTold() {
        open(2);
        StringBuilder content = new StringBuilder();
        // 255 characters is the content limit, so this content is just allowed.
        for (int i = 0; i < 255; i++) {
            content.append('字');
        }
        // 32 characters, exactly the title limit, so no toast yet.
        write("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二", content.toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // 33 characters, one over the limit, so the title warning shows.
        write("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三", "");
        assertEquals("帖子标题长度不能超过32个字符", ShadowToast.getTextOfLatestToast());

        // 256 characters, one over the content limit.
        write("标题", content.append('字').toString());
        assertEquals("帖子内容长度不能超过255个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNicknameComesFirst() throws Exception {
        open(2);
        write("没有昵称的帖子", "内容");

        // nameUser is never called in this test, so the user has no nickname.
        submit().performClick();
        idle();

        assertEquals("请先设置昵称", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("setName"));
        // The newest post in department 2 is a different one, so nothing was posted.
        assertFalse(newestPostIn(2).getString("title").equals("没有昵称的帖子"));
    }

    @Test
    public void postsWithoutPicturesToTheDepartmentItWasOpenedFor() throws Exception {
        nameUser("写手");
        open(2);
        write("没有图片的帖子", "只有文字");

        submit().performClick();
        waitForTheResult();

        // no department question, and the post is reported as done
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject post = newestPostIn(2);
        assertEquals("没有图片的帖子", post.getString("title"));
        assertEquals("只有文字", post.getString("content"));
        assertEquals(0, post.getJSONArray("images").length());
    }

    @Test
    public void postsWithPicturesAfterChoosingTheDepartmentAndShowsInTheLists() throws Exception {
        nameUser("画手");
        open(-1);
        write("有图的帖子", "看图");
        pick("one.png", "two.png");
        // Two pictures plus the add cell make 3 cells; the text reads 2 chosen and 6 more allowed,
        // a cap of 8.
        assertEquals(3, pictures().getAdapter().getCount());
        assertEquals("已选2张，还可以添加6张", countText());

        submit().performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("submitting");
        LinearLayout departments = (LinearLayout) dialog.getDialog().findViewById(R.id.classify_container);
        // The view with id cancel_reply acts as this dialog's confirm button.
        View confirm = dialog.getDialog().findViewById(R.id.cancel_reply);
        View original = null;
        int choices = 0;
        // Only children holding a classify_name view count as department choices; other children
        // of the container are skipped.
        for (int i = 0; i < departments.getChildCount(); i++) {
            View child = departments.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.classify_name);
            if (name != null) {
                choices++;
                if ("原创作品".equals(name.getText().toString())) {
                    original = child;
                }
            }
        }
        // the "all" department is no choice
        assertEquals(3, choices);
        // Confirm stays disabled until a department is picked.
        assertFalse(confirm.isEnabled());
        original.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitForTheResult();

        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        // Choosing that department sent the post to department 4.
        JSONObject post = newestPostIn(4);
        assertEquals("有图的帖子", post.getString("title"));
        JSONArray images = post.getJSONArray("images");
        // Both picked pictures arrived with the post.
        assertEquals(2, images.length());

        // it shows in my topics and in its department
        MyTopicListActivity mine = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
        final ListView myList = ((MyTopicListFragment) mine.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        waitFor("my topics", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(myList).contains("有图的帖子");
            }
        }, myList);
        // The department screen takes its id as a long extra under this key; 4 matches where the
        // post went.
        Intent departmentIntent = new Intent(context(), BBSDepartmentActivity.class).putExtra("com.selvarix.qqemotion.bbs.BBS_TYPE", 4L);
        BBSDepartmentActivity department = Robolectric.buildActivity(BBSDepartmentActivity.class, departmentIntent).setup().get();
        final ListView departmentList = ((DepartmentTopicFragment) department.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        waitFor("the department", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowTexts(departmentList).contains("有图的帖子");
            }
        }, departmentList);
    }

    @Test
    public void aPickedPictureCanBeTakenOut() throws Exception {
        open(2);
        ArrayList<String> picked = pick("a.png", "b.png");

        // Deleting the first picture should shift the second one into cell 0.
        View first = cell(0);
        first.findViewById(R.id.new_topic_delete).performClick();
        idle();

        // Now 1 chosen and 7 left out of 8; the grid holds that picture plus the add cell.
        assertEquals("已选1张，还可以添加7张", countText());
        assertEquals(2, pictures().getAdapter().getCount());
        // The delete button's tag holds the picture's path, so cell 0 now belongs to the second
        // picked picture.
        assertEquals(picked.get(1), cell(0).findViewById(R.id.new_topic_delete).getTag());
    }

    @Test
    public void theAddCellReusedForAPictureActsAsThatPicture() throws Exception {
        open(2);
        // Built while nothing is picked, so this is the add cell's view.
        View addCell = cell(0);
        pick("a.png");

        // Hands the old add cell back for reuse at position 0, which is now a picture, so the view
        // must drop its add behaviour.
        View reused = pictures().getAdapter().getView(0, addCell, pictures());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.new_topic_delete).getVisibility());
        reused.findViewById(R.id.topic_image).performClick();
        // Clicking a picture must not start the picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedPostKeepsTheEditorOpen() throws Exception {
        nameUser("写手");
        open(2);
        write("发不出去的帖子", "内容");
        // Saved so the finally block can put it back; the port from deadPort is set only for this
        // submit and its wait.
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(deadPort()));
        try {
            submit().performClick();
            waitForTheResult();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }

        assertEquals("发帖失败", ShadowToast.getTextOfLatestToast());
        // After a failure the editor is still open.
        assertFalse(activity.isFinishing());
    }
}
