// Stand-in for the WeChat SDK's WXAPIFactory: the IWXAPI it makes reports WeChat as installed and
// supported, accepts registerApp, and accepts every sendReq, recording the request in SENT (in
// order) so the app's share code runs through and what it sent can be checked.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

    /** Every request any stand-in IWXAPI accepted, oldest first. */
    public static final List<SendMessageToWX.Req> SENT =
            Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }
}
