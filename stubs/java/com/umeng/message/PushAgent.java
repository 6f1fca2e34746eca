// Stand-in for Umeng push's PushAgent: no network. enable() registers locally: on the first
// registration it makes a device token (44 hex characters), stores it for
// UmengRegistrar.getRegistrationId and gives it to the register callback on the main thread.
// deliver(msg) / click(msg) hand a pushed message to the message handler / the notification click
// handler, as the push service would.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private IUmengRegisterCallback registerCallback;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        this.registerCallback = callback;
    }

    public void enable() {
        enabled = true;
        if (UmengRegistrar.getRegistrationId(context) != null) {
            return;
        }
        final String token = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                .replace("-", "").substring(0, 44);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE)
                        .edit().putString(UmengRegistrar.KEY_TOKEN, token).commit();
                if (registerCallback != null) {
                    registerCallback.onRegistered(token);
                }
            }
        });
    }

    public void onAppStart() {
    }

    /** A pushed message arrives (only while enabled). */
    public void deliver(UMessage msg) {
        if (enabled && messageHandler != null) {
            messageHandler.handleMessage(context, msg);
        }
    }

    /** The user clicks the notification of a pushed message. */
    public void click(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, msg);
        }
    }
}
