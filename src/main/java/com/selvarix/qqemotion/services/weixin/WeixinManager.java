/*
 * Singleton that provides WeChat access. getApi builds an IWXAPI for the app id and registers it,
 * and getMomentsSharer returns a WeChatSender.
 */
package com.selvarix.qqemotion.services.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.frontend2014.share.WeChatSender;

import org.slf4j.Logger;

public class WeixinManager {

    private final static WeixinManager instance = new WeixinManager();
    protected Logger log = LoggerFactory.getLogger(this.getClass());

    private WeixinManager() {

    }

    public static WeixinManager getInstance() {
        return instance;
    }

    /**
     * Each call creates and registers a new IWXAPI. Callers that need one instance must keep the
     * returned object.
     */
    public IWXAPI getApi(Context context) {
        log.debug("register weixin false");
        final String appId = getAppId();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    public String getAppId() {
        return "YOUR_WEIXIN_APP_ID";
    }

    public WeChatSender getMomentsSharer() {
        // A new sender is created on every call.
        return new WeChatSender();
    }

}
