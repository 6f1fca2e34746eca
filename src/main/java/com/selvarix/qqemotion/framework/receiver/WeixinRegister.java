/*
 * Registers the app with the WeChat open SDK whenever this receiver gets a broadcast. The same app
 * id string is used both to create the API object and to register it.
 */
package com.selvarix.qqemotion.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;

public class WeixinRegister extends BroadcastReceiver {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("register weixin false");
        // onReceive never looks at the intent, so every action delivered to this receiver triggers
        // a new registration.
        WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID").registerApp("WEIXIN_APP_ID");
    }
}
