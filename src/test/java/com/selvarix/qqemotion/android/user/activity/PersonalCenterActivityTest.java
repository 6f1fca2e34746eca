/*
 * Robolectric tests that open PersonalCenterActivity the way a user does, by clicking the main
 * screen's button and building the activity from the intent that click started. Each test seeds
 * data first: emotions sent through PersonalTests.sent, stars through ConcernManager, and topics
 * and names on the server rule's forum. The tests then check the header, the four sections and
 * where each link leads. Links are checked by reading the next started activity's intent, not by
 * running that activity. Grids keep slots for more entries than they have: a filled slot is
 * VISIBLE and an unused one INVISIBLE. Work that finishes off the main thread, such as the topic
 * load, the rename and the avatar upload, is awaited by polling with waitFor.
 */
package com.selvarix.qqemotion.android.user.activity;

import static com.selvarix.qqemotion.android.user.PersonalTests.app;
import static com.selvarix.qqemotion.android.user.PersonalTests.idle;
import static com.selvarix.qqemotion.android.user.PersonalTests.nextStarted;
import static com.selvarix.qqemotion.android.user.PersonalTests.picture;
import static com.selvarix.qqemotion.android.user.PersonalTests.post;
import static com.selvarix.qqemotion.android.user.PersonalTests.runNextService;
import static com.selvarix.qqemotion.android.user.PersonalTests.sent;
import static com.selvarix.qqemotion.android.user.PersonalTests.serverUser;
import static com.selvarix.qqemotion.android.user.PersonalTests.storePackage;
import static com.selvarix.qqemotion.android.user.PersonalTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.activity.MyTopicListActivity;
import com.selvarix.qqemotion.android.bbs.activity.NewTopicActivity;
import com.selvarix.qqemotion.android.bbs.service.UploadService;
import com.selvarix.qqemotion.android.recent.activity.RecentActivity;
import com.selvarix.qqemotion.android.setting.activity.SettingActivity;
import com.selvarix.qqemotion.android.star.activity.StarActivity;
import com.selvarix.qqemotion.android.star.data.ConcernManager;
import com.selvarix.qqemotion.android.user.PersonalTests;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The personal center as the main screen opens it: the user header with its name and avatar
 * changes, and the recent, starred emotions, starred packages and my topics sections, each
 * linking to its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterActivityTest {

    /**
     * The server the app's account client reaches in these tests, also used by post and serverUser
     * to seed and read the forum.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Closes handles an earlier test left and opens this test's database files before any
        // activity touches a DAO.
        PersonalTests.openDatabases();
    }

    @After
    public void tearDown() {
        // Drops the application's bus subscription and the static database handles, so neither
        // reaches the next test.
        PersonalTests.release();
    }

    /**
     * Returns the controller, not the activity, so a test can drive the lifecycle itself (pause,
     * stop, restart). The assertion fails early if the button opened another screen.
     */
    private static ActivityController<PersonalCenterActivity> startFromTheMainScreen() {
        MainActivity2_0 main = Robolectric.buildActivity(MainActivity2_0.class).setup().get();
        // Lets the main screen's posted start-up work run before the click.
        idle();
        main.findViewById(R.id.open_personal_center_btn).performClick();
        Intent next = nextStarted(main);
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the intent the main screen built, so anything
        // it put in the intent reaches the activity.
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup();
        // Runs the work the new activity posted, so its sections are bound before the caller
        // looks.
        idle();
        return controller;
    }

    private static PersonalCenterActivity openFromTheMainScreen() {
        return startFromTheMainScreen().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Entry i of a section's grid (entries sit at even child indexes). */
    private static View entry(Activity activity, int gridId, int i) {
        // Entries sit at even child indexes, so entry 1 is child 2 and entry 2 is child 4.
        return ((ViewGroup) activity.findViewById(gridId)).getChildAt(i * 2);
    }

    private static void waitForTopics(final Activity activity) throws Exception {
        // The loading bar goes GONE once the topic request has ended, whether it found topics or
        // not.
        waitFor("the topics to load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.me_topic_loading_bar).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void theMainScreenOpensItWithEverySectionLinkingToItsScreen() throws Exception {
        // Two sends, 5 ms apart, so the recent list has two entries in sending order.
        sent("e101_1.gif");
        sent("e102_2.gif");
        // One starred emotion and one starred package, so both star counts below read "1个".
        ConcernManager.getInstance().markSaved(app(), "e103_1.gif", true);
        storePackage(101, "萌猫日常");
        ConcernManager.getInstance().setStarred(app(), 101, true);
        // One topic posted on the forum as this user, which the topics section then shows by its
        // title.
        post("http://mobile.forum.example/bbs/post", "classify_id", "2", "title", "我的第一帖", "content", "大家好");

        PersonalCenterActivity activity = openFromTheMainScreen();
        // No nickname is stored, so the header shows the log-in text instead of a name.
        assertEquals("a user without a nickname is asked to log in", "点击登录", text(activity, R.id.me_name_text));

        assertEquals(View.VISIBLE, visibility(activity, R.id.me_recent_grid));
        assertEquals(View.GONE, visibility(activity, R.id.me_recent_empty_text));
        // With two sent emotions, entries 0 and 1 are filled and entry 2 stays INVISIBLE rather
        // than being removed.
        assertEquals(View.VISIBLE, entry(activity, R.id.me_recent_grid, 1).getVisibility());
        assertEquals(View.INVISIBLE, entry(activity, R.id.me_recent_grid, 2).getVisibility());

        assertEquals("1个", text(activity, R.id.me_star_count_text));
        assertEquals(View.VISIBLE, entry(activity, R.id.me_star_grid, 0).getVisibility());
        assertEquals(View.INVISIBLE, entry(activity, R.id.me_star_grid, 1).getVisibility());

        assertEquals("1个", text(activity, R.id.me_package_count_text));
        assertEquals(View.VISIBLE, entry(activity, R.id.me_package_grid, 0).getVisibility());
        assertEquals(View.INVISIBLE, entry(activity, R.id.me_package_grid, 1).getVisibility());

        // Topics come from the server, so the section is checked only after loading has ended.
        waitForTopics(activity);
        assertEquals(View.VISIBLE, visibility(activity, R.id.me_topic_list));
        assertEquals("1个", text(activity, R.id.me_topic_count_text));
        // Each row of the topic list is a TextView holding the topic's title.
        TextView firstTopic = (TextView) ((ViewGroup) activity.findViewById(R.id.me_topic_list)).getChildAt(0);
        assertEquals("我的第一帖", firstTopic.getText().toString());

        activity.findViewById(R.id.me_recent_header).performClick();
        assertEquals(RecentActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.me_star_header).performClick();
        Intent star = nextStarted(activity);
        assertEquals(StarActivity.class.getName(), star.getComponent().getClassName());
        // The star header opens StarActivity on tab 0, and the package header opens the same
        // activity on tab 1 through the "default" extra.
        assertEquals(0, star.getIntExtra("default", 0));
        activity.findViewById(R.id.me_package_header).performClick();
        Intent packages = nextStarted(activity);
        assertEquals(StarActivity.class.getName(), packages.getComponent().getClassName());
        assertEquals("the packages tab", 1, packages.getIntExtra("default", 0));
        activity.findViewById(R.id.me_topic_header).performClick();
        assertEquals(MyTopicListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The back button finishes the activity instead of starting another one.
        activity.findViewById(R.id.me_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewUserSeesEveryEmptySectionAndIsOfferedToPost() throws Exception {
        // Nothing is seeded, so every section should show its empty state.
        PersonalCenterActivity activity = openFromTheMainScreen();

        assertEquals(View.VISIBLE, visibility(activity, R.id.me_recent_empty_text));
        assertEquals(View.GONE, visibility(activity, R.id.me_recent_grid));
        assertEquals(View.VISIBLE, visibility(activity, R.id.me_star_empty_text));
        assertEquals(View.VISIBLE, visibility(activity, R.id.me_package_empty_text));

        waitForTopics(activity);
        assertEquals(View.VISIBLE, visibility(activity, R.id.me_topic_empty_layout));
        assertEquals(View.GONE, visibility(activity, R.id.me_topic_list));
        activity.findViewById(R.id.me_topic_header).performClick();
        // With no topics, the header click starts nothing, so no intent is waiting.
        assertEquals("the header links only when there are topics", null, nextStarted(activity));
        // The empty-topics text is the way to write a first topic.
        activity.findViewById(R.id.me_topic_empty_text).performClick();
        Intent newTopic = nextStarted(activity);
        assertEquals(NewTopicActivity.class.getName(), newTopic.getComponent().getClassName());
    }

    @Test
    public void theSectionsFollowWhatChangedOnTheScreensOpenedFromHere() throws Exception {
        // The controller is kept so the test can stop and restart this same activity.
        ActivityController<PersonalCenterActivity> controller = startFromTheMainScreen();
        PersonalCenterActivity activity = controller.get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.me_recent_empty_text));

        // the user opens the recent screen, sends an emotion from somewhere, and comes back
        activity.findViewById(R.id.me_recent_header).performClick();
        // Stops the activity as if the recent screen covered it; the emotion is sent while it is
        // stopped.
        controller.pause().stop();
        sent("e101_1.gif");
        // Coming back through restart and resume makes the activity show the new recent entry,
        // which it did not have when first opened.
        controller.restart().resume();
        idle();

        assertEquals(View.VISIBLE, visibility(activity, R.id.me_recent_grid));
        assertEquals(View.VISIBLE, entry(activity, R.id.me_recent_grid, 0).getVisibility());
        // One sent emotion fills entry 0 only.
        assertEquals(View.INVISIBLE, entry(activity, R.id.me_recent_grid, 1).getVisibility());
    }

    @Test
    public void aDamagedForumCacheStillShowsTheUserAndTheNicknameDialog() throws Exception {
        // The nickname sits in the local user cache, not on the forum.
        new CurrentUserCache().saveName(app(), "表情小王");
        // "{" cannot be parsed as JSON; commit writes it before the activity reads it.
        app().getSharedPreferences("topic", Context.MODE_PRIVATE).edit().putString("topicHome", "{").commit();

        // Built directly, without the main screen, so only the cache and the damaged topic data
        // feed the header.
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        idle();
        // The name still comes from the cache even though the forum data cannot be read.
        assertEquals("表情小王", text(activity, R.id.me_name_text));
        activity.findViewById(R.id.me_name_text).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("changeUserName"));
    }

    @Test
    public void aNewNicknameShowsAndReachesTheServer() throws Exception {
        // final because the anonymous Callable below reads it.
        final PersonalCenterActivity activity = openFromTheMainScreen();
        activity.findViewById(R.id.me_name_text).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("changeUserName");
        assertNotNull("the nickname dialog opens", dialog);

        ((EditText) dialog.getView().findViewById(R.id.input)).setText("表情小王");
        // The new name reaches the header only after the request has ended, so the test polls for
        // it.
        dialog.getView().findViewById(R.id.done).performClick();
        waitFor("the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "表情小王".equals(text(activity, R.id.me_name_text));
            }
        });
        // The forum home's user_info reports the name the dialog sent.
        assertEquals("表情小王", serverUser().getString("name"));
    }

    @Test
    public void aPickedPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        PersonalCenterActivity activity = openFromTheMainScreen();
        // The avatar click starts a chooser wrapping an ACTION_GET_CONTENT request for any image
        // type.
        activity.findViewById(R.id.user_avatar).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 40 by 40 red PNG in the app's external files directory stands for the picked picture.
        File file = picture(new File(app().getExternalFilesDir(null), "me.png"), Color.RED);
        // Delivers the pick as the result of the chooser request, with the file's URI as data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        final DialogFragment upload = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("upload avatar");
        assertNotNull("the upload dialog shows the picture", upload);
        // The upload button starts UploadService, which the next line runs until it stops itself.
        upload.getDialog().findViewById(R.id.upload).performClick();
        runNextService(UploadService.class);
        // The dialog closes only after the upload has ended.
        waitFor("the dialog to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !upload.isAdded();
            }
        });

        // The cached avatar key starts with "upload_" and matches what the server now reports for
        // this user.
        String avatar = new CurrentUserCache().getCurrentUser(activity).getAvatarKey();
        assertTrue(avatar, avatar.startsWith("upload_"));
        assertEquals(avatar, serverUser().getString("avatar"));
    }
}
