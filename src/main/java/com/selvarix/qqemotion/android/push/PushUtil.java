/*
 * Sets up push messaging. It installs the click handler, message handler and registration
 * callback, then enables the agent. If a registration id already exists, it starts
 * DeviceTokenService with that id at once, while the callback passes on tokens reported later.
 */
package com.selvarix.qqemotion.android.push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;

public class PushUtil {
    static Logger log = LoggerFactory.getLogger("PushUtil");

    public static void register(Context context){
        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setNotificationClickHandler(new PushClickHandler());
        mPushAgent.setMessageHandler(new PushMessageHandler());

        mPushAgent.setRegisterCallback(new PushRegisterCallback(context));
        mPushAgent.enable();
        String deviceToken = UmengRegistrar.getRegistrationId(context);
        // When no id is returned yet, only the registration callback passes a token on.
        if(deviceToken != null) {
            log.debug("device token：" + deviceToken);
            context.startService(DeviceTokenService.createIntent(context, deviceToken));
        }
        mPushAgent.onAppStart();
    }
}
