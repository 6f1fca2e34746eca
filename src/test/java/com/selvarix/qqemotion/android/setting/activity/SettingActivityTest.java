/*
 * Drives the settings screen the way a user reaches it: each test opens the personal center, taps
 * its settings button and builds the settings activity from the intent that tap started. The tests
 * then tap rows and check the dialogs, started activities, stored Wi-Fi switch state, cache label
 * and toast that result. Databases are opened before each test and released after it through the
 * personal-center test helpers, so every test starts from the same stored state. Helpers read the
 * cache label and poll it until it reaches an expected value.
 */
package com.selvarix.qqemotion.android.setting.activity;

import static com.selvarix.qqemotion.android.user.PersonalTests.app;
import static com.selvarix.qqemotion.android.user.PersonalTests.idle;
import static com.selvarix.qqemotion.android.user.PersonalTests.nextStarted;
import static com.selvarix.qqemotion.android.user.PersonalTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.download.activity.DownloadManagerActivity;
import com.selvarix.qqemotion.android.help.activity.HelpActivity;
import com.selvarix.qqemotion.android.user.PersonalTests;
import com.selvarix.qqemotion.android.user.activity.PersonalCenterActivity;
import com.selvarix.qqemotion.services.storage.CacheDirectory;
import com.selvarix.qqemotion.testing.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the personal center opens it: rate, feedback, version, help, download
 * manager, personal center, the Wi-Fi notice switch, and clearing the cache with its measured size.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The personal center this screen is opened from loads the user's topics. */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        PersonalTests.openDatabases();
    }

    @After
    public void tearDown() {
        PersonalTests.release();
    }

    /**
     * Builds the screen from the exact intent the personal center started, rather than a fresh
     * one, so any extras that tap adds reach the settings activity. It also fails early if the
     * button stops targeting this class.
     */
    private static SettingActivity openFromThePersonalCenter() {
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Lets the personal center's pending work run before the click, so the click lands on a
        // fully set-up screen.
        idle();
        center.findViewById(R.id.settings_button).performClick();
        Intent next = nextStarted(center);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Runs pending work again so the opened screen has finished its own loading before callers
        // inspect it.
        idle();
        return activity;
    }

    private static String cacheLabel(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.fragment_setting_tv_clear_cache)).getText().toString();
    }

    /**
     * Polls through waitFor instead of asserting once, so a label that is filled in after setup
     * returns is still matched; it fails only if the text never equals the expected label.
     */
    private static void waitForCacheLabel(final SettingActivity activity, final String label) throws Exception {
        waitFor("the cache label " + label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.equals(cacheLabel(activity));
            }
        });
    }

    @Test
    public void everyRowOpensWhatItNames() {
        SettingActivity activity = openFromThePersonalCenter();
        TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("设置", title.getText().toString());

        // No market app is installed under the test runner, so the rate row falls back to an alert
        // dialog with this message.
        activity.findViewById(R.id.fragment_setting_tv_rate).performClick();
        AlertDialog noMarket = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("without a market app the user is told so", noMarket);
        assertEquals("没有找到应用市场，无法评分", shadowOf(noMarket).getMessage().toString());
        noMarket.dismiss();

        activity.findViewById(R.id.fragment_setting_tv_suggestion).performClick();

        // The version dialog is a custom layout; the test reads the version text from it and then
        // checks that its own close button hides it.
        activity.findViewById(R.id.fragment_setting_tv_version).performClick();
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(version.isShowing());
        assertEquals("V2.0.0", ((TextView) version.findViewById(R.id.item_version_tv_versionName)).getText().toString());
        version.findViewById(R.id.item_version_iv_close).performClick();
        assertFalse(version.isShowing());

        // Each nextStarted call consumes the most recent started intent, so every row is checked
        // right after its own click.
        activity.findViewById(R.id.fragment_setting_tv_help).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.fragment_setting_tv_download_manager).performClick();
        assertEquals(DownloadManagerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.fragment_setting_tv_personal_center).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The home view in the custom action bar finishes the screen instead of navigating
        // elsewhere.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWifiSwitchDecidesWhetherTheWifiNoticeShows() {
        SettingActivity activity = openFromThePersonalCenter();
        CheckBox box = (CheckBox) activity.findViewById(R.id.fragment_setting_cb_wifi);
        // The switch starts checked with nothing stored, so the test relies on the first click
        // turning it off.
        assertTrue("on until the user turns it off", box.isChecked());

        // Clicking the row's text, not the checkbox itself, is what toggles the switch.
        activity.findViewById(R.id.fragment_setting_tv_wifi).performClick();
        assertFalse(box.isChecked());
        assertNull("no notice with the switch off", connectWifi());

        activity.findViewById(R.id.fragment_setting_tv_wifi).performClick();
        assertTrue(box.isChecked());
        assertNotNull("the notice with the switch on", connectWifi());

        // A third click leaves the switch off, so the freshly opened screen must read that state
        // back from storage rather than from the old instance.
        activity.findViewById(R.id.fragment_setting_tv_wifi).performClick();
        SettingActivity again = openFromThePersonalCenter();
        assertFalse("the screen shows the stored state",
                ((CheckBox) again.findViewById(R.id.fragment_setting_cb_wifi)).isChecked());
    }

    /** Wi-Fi connects; returns the Wi-Fi notice if the app showed one. */
    private static android.app.Notification connectWifi() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notices first, so a notice left over from a previous connect cannot make
        // this call return non-null.
        nm.cancelAll();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the active network alone notifies no one; the connectivity broadcast is what
        // lets the app's receiver react, and idle runs that receiver before the notice is read.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The Wi-Fi notice is looked up by its notification id, 123.
        return shadowOf(nm).getNotification(123);
    }

    @Test
    public void clearCacheShowsTheMeasuredSizeAndEmptiesTheCache() throws Exception {
        File emotion = new File(CacheDirectory.getEmotionDir(app()), "e101_1.gif");
        FileOutputStream out = new FileOutputStream(emotion);
        // Writes 3 * 1024 = 3072 bytes, which the label shows as 3072 / 1024 = 3.00 KB.
        out.write(new byte[3 * 1024]);
        out.close();

        SettingActivity activity = openFromThePersonalCenter();
        waitForCacheLabel(activity, "清空缓存(3.00KB)");

        // The label after the click is asserted without waiting, so clearing and relabelling
        // finish within the click; an empty cache shows 0.00 in bytes.
        activity.findViewById(R.id.fragment_setting_tv_clear_cache).performClick();
        assertFalse(emotion.exists());
        assertEquals("清空缓存(0.00Byte)", cacheLabel(activity));
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
    }
}
