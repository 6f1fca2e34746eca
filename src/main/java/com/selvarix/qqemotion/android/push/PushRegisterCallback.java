/*
 * Receives the device token when push registration reports it and starts DeviceTokenService with
 * it, which sends it to the server if it differs from the last token sent.
 */
package com.selvarix.qqemotion.android.push;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;

final class PushRegisterCallback implements IUmengRegisterCallback {
    final Context context;

    PushRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegistered(String device_token) {
        PushUtil.log.debug("device token in callback：" + device_token);
        context.startService(DeviceTokenService.createIntent(context, device_token));
    }
}
