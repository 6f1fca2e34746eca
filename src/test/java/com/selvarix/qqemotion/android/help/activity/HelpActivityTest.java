/*
 * Drives HelpActivity against the server from ServerRule. Its pager holds a WeChat tab at index 0
 * and a QQ tab at index 1, and each tab's inner pager fills with help pictures once its load ends.
 * The helpers find a tab's fragment view by class and count its pictures. waitFor polls those
 * counts because loading finishes after setup. The tests cover the default entry, a load deferred
 * until the main screen behind has stopped, the qqTab extra across recreation, the title button
 * with and without an installed launcher, and a server that cannot be reached.
 */
package com.selvarix.qqemotion.android.help.activity;

import static com.selvarix.qqemotion.android.star.service.StarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.help.tabs.QqHelpFragment;
import com.selvarix.qqemotion.android.help.tabs.WeChatHelpFragment;
import com.selvarix.qqemotion.android.star.service.StarTesting;
import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;
import com.selvarix.qqemotion.testing.ServerRule;
import com.selvarix.qqemotion.util.DisplayOptions;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The help screen: WeChat and QQ tabs of pictures from the server, and the title button that opens
 * the app or says it is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The picture counts expected below, two for WeChat and three for QQ, are what the pages
     * receive from this rule's server.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        StarTesting.release(RuntimeEnvironment.getApplication());
    }

    private static ViewPager tabs(HelpActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** The view of the tab page the pager shows at that index (0 WeChat, 1 QQ). */
    private static View tab(HelpActivity activity, int index) {
        // Pages are matched by fragment class, not list position; a fragment whose view is still
        // null is skipped, and no match throws an AssertionError naming the index.
        Class<?> type = index == 0 ? WeChatHelpFragment.class : QqHelpFragment.class;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) return page.getView();
        }
        throw new AssertionError("no tab page " + index);
    }

    private static int pictures(View tab) {
        ViewPager pictures = (ViewPager) tab.findViewById(R.id.vp_help_img);
        // Returns -1 while the inner pager has no adapter, so a tab whose load failed or has not
        // ended reads -1 rather than 0; the failure test checks that value.
        return pictures.getAdapter() == null ? -1 : pictures.getAdapter().getCount();
    }

    private static HelpActivity open(Intent intent) {
        // setup() runs the create, start, resume and visible steps, so the returned activity
        // already has its views and fragments attached.
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    @Test
    public void theSettingsEntryShowsTheWeChatPicturesFromTheServer() throws Exception {
        final HelpActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        // With no qqTab extra the pager starts on index 0.
        assertEquals(0, tabs(activity).getCurrentItem());
        assertEquals("微信帮助", tabs(activity).getAdapter().getPageTitle(0).toString());
        assertEquals("QQ帮助", tabs(activity).getAdapter().getPageTitle(1).toString());

        // WeChat is not installed: the pictures for current versions (new_chat, two of them)
        waitFor("the WeChat pictures", () -> pictures(tab(activity, 0)) == 2);
        // Once the pictures are in, the progress bar is gone and the content layout shows.
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.layout_content).getVisibility());
        assertEquals("打开微信", ((TextView) tab(activity, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void thePicturesLoadOnceTheMainScreenBehindHasStopped() throws Exception {
        ActivityController<MainActivity2_0> main = Robolectric.buildActivity(MainActivity2_0.class).setup();
        // the help screen's lists come in after the main screen behind it has stopped
        PausedExecutorService loading = new PausedExecutorService();
        // AsyncTasks queue on the paused executor and do nothing until runAll. Pausing main,
        // opening help and then stopping main puts that lifecycle order ahead of the queued loads.
        ShadowPausedAsyncTask.overrideExecutor(loading);
        main.pause();
        final HelpActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        main.stop();
        loading.runAll();

        waitFor("the WeChat pictures", () -> pictures(tab(activity, 0)) == 2);
        // The placeholder bitmap is compared by identity; the wait ends when the first picture's
        // drawable holds a different bitmap object.
        final Bitmap placeholder = DisplayOptions.create(activity.getResources());
        waitFor("a picture in place of the placeholder", () -> {
            ImageView picture = (ImageView) tab(activity, 0).findViewById(R.id.iv_help_image);
            return ((BitmapDrawable) picture.getDrawable()).getBitmap() != placeholder;
        });
    }

    @Test
    public void thePromptsQqEntryOpensTheQqTabAndItSurvivesRecreation() throws Exception {
        // qqTab 1 selects the QQ tab on open. After recreate() the new instance must still show
        // index 1 and load its three pictures again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("qqTab", 1);
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, intent).setup();
        assertEquals(1, tabs(controller.get()).getCurrentItem());
        waitFor("the QQ pictures", () -> pictures(tab(controller.get(), 1)) == 3);

        controller.recreate();
        final HelpActivity recreated = controller.get();
        assertEquals(1, tabs(recreated).getCurrentItem());
        waitFor("the QQ pictures again", () -> pictures(tab(recreated, 1)) == 3);
    }

    @Test
    public void theTitleButtonSaysWhenTheAppIsMissingAndOpensItWhenInstalled() throws Exception {
        final HelpActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("qqTab", 1));
        waitFor("the QQ pictures", () -> pictures(tab(activity, 1)) == 3);
        View openQq = tab(activity, 1).findViewById(R.id.tvTitle);
        assertEquals("打开QQ", ((TextView) openQq).getText().toString());

        // With nothing resolving as a launcher for the package, the click shows the missing-app
        // toast and starts no activity.
        openQq.performClick();
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Registers a launcher ResolveInfo for the package with the shadow package manager, so the
        // second click resolves it and starts an activity in that package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mobileqq");
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.SplashActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, qq);

        openQq.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());
    }

    @Test
    public void withoutTheServerTheTabSaysTheHelpFailed() throws Exception {
        // The current proxy port is kept here and put back in finally, so the change does not
        // reach other tests.
        String port = System.getProperty("http.proxyPort");
        // nothing listens on port 1: the server can't be reached
        System.setProperty("http.proxyPort", "1");
        try {
            final HelpActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
            // The progress bar going to GONE marks the end of the load; the failure toast and a
            // count of -1 then show that no adapter was set.
            waitFor("the failure", () -> tab(activity, 0).findViewById(R.id.pb_loading).getVisibility() == View.GONE);
            assertEquals("帮助图片加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertEquals("no pictures", -1, pictures(tab(activity, 0)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
