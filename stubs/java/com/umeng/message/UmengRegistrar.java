// Stand-in for Umeng push's UmengRegistrar: the device token PushAgent registered (kept in the
// app's shared preferences "umeng_push_standin"), null before the first registration ends.
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

    static final String PREFS = "umeng_push_standin";
    static final String KEY_TOKEN = "device_token";

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
