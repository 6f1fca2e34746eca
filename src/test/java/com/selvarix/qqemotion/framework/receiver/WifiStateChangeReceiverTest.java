/*
 * Checks the Wi-Fi notice that connectivity broadcasts raise, and that the WeChat refresh action
 * has a receiver. connect makes the shadow ConnectivityManager report a connected network of the
 * given type, sends CONNECTIVITY_ACTION and runs the main looper for 20 ms so the receivers get
 * it. shown reads notification 123 from the shadow NotificationManager. setSwitch writes the
 * WIFI_NOTICE flag into the DEFAULT_EMOTIONS preferences. The tests expect the notice only for
 * Wi-Fi with the flag on or never written, and expect a tap on it to open MainActivity2_0.
 */
package com.selvarix.qqemotion.framework.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selvarix.qqemotion.frontend2_0.activity.MainActivity2_0;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Connectivity changes, delivered to the manifest's WifiStateChangeReceiver, and WeChat's refresh
 * broadcast to WeixinRegister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiStateChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The tests vary only the network type; the rest describes a connected, available network
        // with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private Notification shown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 123 is the id the notice is posted under; getNotification gives null when nothing was
        // posted with it, which the negative test relies on.
        return shadowOf(nm).getNotification(123);
    }

    private void setSwitch(boolean on) {
        // What the settings screen's Wi-Fi switch writes.
        app.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).edit().putBoolean("WIFI_NOTICE", on).commit();
    }

    @Test
    public void wifiWithTheSwitchOnShowsTheNotification() {
        setSwitch(true);
        connect(ConnectivityManager.TYPE_WIFI);

        Notification notification = shown();
        assertNotNull(notification);
        assertEquals("检测到无线网络", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Its click opens the main screen.
        PendingIntent click = notification.contentIntent;
        // getSavedIntents lists the intents the PendingIntent was built from; the last one is
        // checked against the main screen.
        Intent[] opened = shadowOf(click).getSavedIntents();
        assertEquals(MainActivity2_0.class.getName(), opened[opened.length - 1].getComponent().getClassName());

        // The switch stays on: the next Wi-Fi connection tells again.
        assertTrue(app.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE).getBoolean("WIFI_NOTICE", false));
    }

    @Test
    public void theSwitchIsOnUntilTheUserTurnsItOff() {
        // No setSwitch call here, so the preference is absent, and the notice still shows: the
        // switch counts as on by default.
        connect(ConnectivityManager.TYPE_WIFI);
        assertNotNull(shown());
    }

    @Test
    public void noNotificationWithTheSwitchOffOrWithoutWifi() {
        setSwitch(false);
        connect(ConnectivityManager.TYPE_WIFI);
        // The same Wi-Fi connection as the first test, but with the switch off.
        assertNull(shown());

        setSwitch(true);
        // The switch is on again, but a mobile connection posts nothing; the earlier null check
        // shows that nothing was left over from the first connect.
        connect(ConnectivityManager.TYPE_MOBILE);
        assertNull(shown());
    }

    @Test
    public void wechatRefreshReachesWeixinRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The receiver check looks only at registered receivers; the send that follows passes as
        // long as the receiver raises no exception.
        assertTrue(shadowOf(app).hasReceiverForIntent(refresh));
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
