// Stand-in for the QQ SDK's Tencent: the QQ app is not on these machines, so shareToQzone accepts
// every share, records its parameters in SHARED (in order) and reports success: the listener's
// onComplete gets an empty JSONObject on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

    /** The parameters of every share accepted, oldest first. */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        SHARED.add(params);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(new JSONObject());
                }
            });
        }
    }
}
