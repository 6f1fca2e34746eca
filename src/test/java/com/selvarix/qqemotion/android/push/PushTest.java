/*
 * Exercises push through the umeng PushAgent. PushUtil.register gets a registration id and starts
 * DeviceTokenService with it. Delivered messages are checked by their broadcasts, notifications
 * and stored statistic rows, and clicked messages by the activities they start. The helpers drain
 * the shadow application's queues of started activities and services, copy its broadcast list and
 * read the statistic table. click builds a notification message whose custom field is the action
 * code and whose extras are key-value pairs, clicks it, idles and returns what it started. Most
 * tests register and idle first.
 */
package com.selvarix.qqemotion.android.push;

import static com.selvarix.qqemotion.testing.Waits.idle;
import static com.selvarix.qqemotion.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selvarix.qqemotion.android.app.EmotionApplication;
import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.bbs.activity.TopicDetailActivity;
import com.selvarix.qqemotion.android.concern.activity.ConcernDetailActivity;
import com.selvarix.qqemotion.android.emotion.activities.PackageEmotionActivity;
import com.selvarix.qqemotion.android.search.activity.SearchActivity;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.android.statistics.service.StatisticsTests;
import com.selvarix.qqemotion.cls.activities.ClsDetailActivity;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.splash.SplashActivity;
import com.selvarix.qqemotion.testing.ServerRule;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Push through the umeng stand-in: registration sends the device token to the server, pushed
 * messages reach PushMessageHandler and clicked ones PushClickHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public ServerRule server = new ServerRule();

    private EmotionApplication app;
    private ServiceController<StatisticService> statistics;

    @Before
    public void setUp() {
        app = (EmotionApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Only one test starts the statistics service, so the null check lets the other tests skip
        // destroy.
        if (statistics != null) statistics.destroy();
        StatisticsTests.release(app);
    }

    /**
     * Pops started activities until the queue is empty, so each call returns only those started
     * since the last call; click depends on this to see just its own screens.
     */
    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) started.add(intent);
        return started;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        // Iterates over a copy of the shadow's broadcast list and keeps only each action string.
        for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) actions.add(intent.getAction());
        return actions;
    }

    private static UMessage message(String displayType, String custom, String... extras) {
        UMessage msg = new UMessage();
        msg.display_type = displayType;
        msg.custom = custom;
        // Extras are read in pairs, key then value, so their count must be even; an odd count
        // makes extras[i + 1] run past the end.
        for (int i = 0; i < extras.length; i += 2) msg.extra.put(extras[i], extras[i + 1]);
        return msg;
    }

    /** A push notification clicked by the user: the screens it opened, parent first. */
    private List<Intent> click(String action, String... extras) {
        PushAgent.getInstance(app).click(message("notification", action, extras));
        idle();
        return startedActivities();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Asserts the click opened screen with the main screen's tab under it; returns screen's intent. */
    private static Intent assertOverTab(int tab, Class<?> screen, List<Intent> opened) {
        // Exactly two intents are expected. The MainActivity2_0 one is the parent, and its
        // tagIndex must equal tab, or -1 when none was set. The other intent is the opened screen.
        assertEquals(opened.toString(), 2, opened.size());
        Intent parent = null;
        Intent top = null;
        for (Intent intent : opened) {
            if (MainActivity2_0.class.getName().equals(intent.getComponent().getClassName())) parent = intent;
            else top = intent;
        }
        assertNotNull(opened.toString(), parent);
        assertEquals(tab, parent.getIntExtra("tagIndex", -1));
        assertScreen(screen, top);
        return top;
    }

    private Intent nextStartedService(Class<?> service) {
        Intent intent;
        // Consumes started-service intents in order up to the first of the given class, dropping
        // the others, and throws once the queue runs out.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no " + service.getSimpleName() + " started");
    }

    private List<String> storedActions() {
        List<String> actions = new ArrayList<String>();
        Cursor c = MainDatabaseHelper.database.rawQuery("select action from statistic", null);
        while (c.moveToNext()) actions.add(c.getString(0));
        c.close();
        return actions;
    }

    @Test
    public void registrationSendsTheDeviceTokenAndStoresIt() throws Exception {
        PushUtil.register(app);
        idle();

        final String token = UmengRegistrar.getRegistrationId(app);
        assertNotNull(token);
        Intent intent = nextStartedService(DeviceTokenService.class);
        assertEquals(token, intent.getStringExtra("deviceToken"));

        // Runs the service's start command on the captured intent with flags 0 and start id 1,
        // which sends the token to the server.
        Robolectric.buildService(DeviceTokenService.class, intent).create().startCommand(0, 1);

        // Stored only once the server has taken it.
        waitFor("the token stored as sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the deviceToken preferences until deviceTokenSended equals the registered
                // token.
                return token.equals(app.getSharedPreferences("deviceToken", Context.MODE_PRIVATE)
                        .getString("deviceTokenSended", null));
            }
        });
    }

    @Test
    public void customMessagesActivateTheAppAndCountAPushStartup() throws Exception {
        statistics = StatisticsTests.startService();
        PushUtil.register(app);
        idle();

        // Of the three custom messages, active_umeng_page is expected to broadcast
        // autoUmengActive. The table ends with exactly one row, startup_push, so the other two
        // messages store nothing there.
        PushAgent.getInstance(app).deliver(message("custom", "active_umeng_page"));
        PushAgent.getInstance(app).deliver(message("custom", "update_online_variable"));
        PushAgent.getInstance(app).deliver(message("custom", "something_else"));

        assertTrue(broadcastActions().contains("com.selvarix.qqemotion.action.autoUmengActive"));
        waitFor("startup_push stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedActions().contains("startup_push");
            }
        });
        assertEquals(1, storedActions().size());
    }

    @Test
    public void richNotificationShowsTitleAndText() {
        PushUtil.register(app);
        idle();

        // Extras t, m and c carry the title, the text and a cover file name; the shown
        // notification is then looked up under id 1.
        UMessage msg = message("notification", null, "t", "新表情", "m", "快来看看", "c", "cover_101.png");
        msg.builder_id = 1;
        PushAgent.getInstance(app).deliver(msg);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertNotNull(shown);
        assertEquals("新表情", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快来看看", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(broadcastActions().contains("com.selvarix.qqemotion.action.autoUmengActiveFromPush"));
    }

    @Test
    public void clickedActionsOpenTheirScreens() {
        PushUtil.register(app);
        idle();

        // Each action code opens a screen over a main tab: t over tab 3 with topicId, p the
        // package viewer with no tab, g over tab 1 with clsId and clsName, s over tab 0 with
        // searchWord, and follow over tab 2 with pageId. The string ids arrive as long or int
        // extras.
        assertEquals(1001L, assertOverTab(3, TopicDetailActivity.class, click("t", "id", "1001"))
                .getLongExtra("topicId", -1));
        // The package screen goes over the main screen as it last was (no tab asked for).
        assertOverTab(-1, PackageEmotionActivity.class, click("p", "id", "101"));
        Intent cls = assertOverTab(1, ClsDetailActivity.class, click("g", "id", "301", "name", "卡通"));
        assertEquals(301, cls.getIntExtra("clsId", -1));
        assertEquals("卡通", cls.getStringExtra("clsName"));
        assertEquals("猫", assertOverTab(0, SearchActivity.class, click("s", "word", "猫"))
                .getStringExtra("searchWord"));
        assertEquals(1L, assertOverTab(2, ConcernDetailActivity.class, click("follow", "id", "1"))
                .getLongExtra("pageId", -1));

        // Action m opens only the main screen; index "2" gives tagIndex 1, one less than the index
        // sent.
        List<Intent> tab = click("m", "index", "2");
        assertEquals(1, tab.size());
        assertScreen(MainActivity2_0.class, tab.get(0));
        assertEquals(1, tab.get(0).getIntExtra("tagIndex", -1));
    }

    @Test
    public void aClickWithoutAUsableIdOpensTheApp() {
        PushUtil.register(app);
        idle();

        // An id that does not parse as a number starts only SplashActivity.
        List<Intent> opened = click("t", "id", "not-a-number");
        assertEquals(1, opened.size());
        assertScreen(SplashActivity.class, opened.get(0));

        // The follow action falls back to its own tab instead.
        opened = click("follow");
        // A follow click with no id still yields one intent, with tagIndex 2.
        assertEquals(1, opened.size());
        assertEquals(2, opened.get(0).getIntExtra("tagIndex", -1));
    }
}
