/*
 * Checks the nickname dialog opened from the forum tab's header row: length limits counted in GBK
 * bytes, a name the server refuses as taken, and an accepted name spreading everywhere the user is
 * shown. The test class also listens on the default EventBus, so it can see the UserProfile the
 * app posts after a change. Every test starts from a tab shown from filled caches, and the bus
 * listener is registered before and removed after each test.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import static com.selvarix.qqemotion.android.bbs.BbsTests.context;
import static com.selvarix.qqemotion.android.bbs.BbsTests.idle;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rowTexts;
import static com.selvarix.qqemotion.android.bbs.BbsTests.rows;
import static com.selvarix.qqemotion.android.bbs.BbsTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.bbs.BbsTests;
import com.selvarix.qqemotion.android.bbs.activity.MyTopicListActivity;
import com.selvarix.qqemotion.android.bbs.data.BbsHomeCache;
import com.selvarix.qqemotion.android.user.cache.CurrentUserCache;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.testing.ServerRule;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The nickname, from the forum tab: 2 to 16 characters (GBK bytes), then shown wherever the user
 * is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NickNameDialogTest {

    @Rule
    public ServerRule server = new ServerRule();

    private FragmentActivity host;
    private ForumTabFragment fragment;
    /**
     * The last profile seen on the bus; it stays null when no profile was posted.
     */
    private UserProfile posted;

    /**
     * Listens on the bus the way the personal center does.
     */
    public void onEvent(UserProfile profile) {
        // EventBus finds this public onEvent method by its name and parameter type when the object
        // is registered.
        posted = profile;
    }

    @Before
    public void showTheForumTab() throws Exception {
        // Registering before the tab is shown means no profile event posted during setup is
        // missed.
        EventBus.getDefault().register(this);
        BbsHomeCache.getInstance(context()).requestHomeData();
        fragment = BbsTests.showForumTab();
        host = fragment.getActivity();
    }

    @After
    public void stopListening() {
        // The default bus is shared by the whole process, so a test instance left registered would
        // keep receiving events in later tests.
        EventBus.getDefault().unregister(this);
        BbsTests.closeDatabase();
    }

    private ListView list() {
        return fragment.listView.getRefreshableView();
    }

    private NickNameDialog openDialog() {
        // The name view sits in header row 0, and the idle below lets the dialog fragment attach
        // before it is looked up.
        rows(list()).get(0).findViewById(R.id.name).performClick();
        idle();
        return (NickNameDialog) host.getSupportFragmentManager().findFragmentByTag("changeUserName");
    }

    /**
     * Types the name into the dialog's input, presses done and idles, so any toast or dismissal
     * has happened when this returns.
     */
    private static void enter(NickNameDialog dialog, String name) {
        EditText input = (EditText) dialog.getView().findViewById(R.id.input);
        input.setText(name);
        dialog.getView().findViewById(R.id.done).performClick();
        idle();
    }

    @Test
    public void namesOutsideTwoToSixteenCharactersAreRefused() throws Exception {
        NickNameDialog dialog = openDialog();

        // One byte is below the minimum of 2.
        enter(dialog, "a");
        assertEquals("昵称为2-16个字符", ShadowToast.getTextOfLatestToast());
        // nine Chinese characters are 18 characters
        enter(dialog, "一二三四五六七八九");
        assertEquals("昵称为2-16个字符", ShadowToast.getTextOfLatestToast());
        // Five spaces would be 5 bytes, yet they are still refused, so blank input does not count
        // toward the length.
        enter(dialog, "     ");
        assertEquals("昵称为2-16个字符", ShadowToast.getTextOfLatestToast());

        // After a refusal the dialog stays open, and neither the local cache nor the server has
        // changed.
        assertTrue(dialog.isAdded());
        assertEquals("", new CurrentUserCache().getCurrentUser(context()).getNickname());
        assertEquals("", BbsTests.get("http://mobile.forum.example/bbs/home").getJSONObject("user_info").getString("name"));
    }

    @Test
    public void aNewNameShowsWhereverTheUserIsShown() throws Exception {
        final NickNameDialog dialog = openDialog();

        // Eight Chinese characters are 16 GBK bytes, exactly the upper bound, so this name must be
        // accepted.
        enter(dialog, "八个汉字的昵称啊");
        // The dialog closes only after the server has answered.
        waitFor("the name change", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isAdded();
            }
        });

        assertEquals("八个汉字的昵称啊", new CurrentUserCache().getCurrentUser(context()).getNickname());
        assertEquals("八个汉字的昵称啊", BbsTests.get("http://mobile.forum.example/bbs/home").getJSONObject("user_info").getString("name"));
        assertTrue(rowTexts(list()).contains("八个汉字的昵称啊"));
        assertEquals("八个汉字的昵称啊", posted.getNickname());
        // A newly built activity reads the name from scratch, which shows the change was stored
        // and is not just drawn on this screen.
        MyTopicListActivity mine = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
        idle();
        ListView myList = ((MyTopicListFragment) mine.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        assertTrue(rowTexts(myList).contains("八个汉字的昵称啊"));
    }

    @Test
    public void aTakenNameIsRefusedByTheServer() throws Exception {
        final NickNameDialog dialog = openDialog();

        // The server already has a user with this name and refuses it.
        enter(dialog, "斗图王");
        waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isAdded();
            }
        });

        // Only the ending is checked, so the toast may carry text in front of the refusal message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("昵称已被占用"));
        assertEquals("", new CurrentUserCache().getCurrentUser(context()).getNickname());
        // A refused name must not be posted on the bus, so screens listening for profiles keep the
        // old name.
        assertNull(posted);
    }
}
