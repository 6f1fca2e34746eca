/*
 * Result of sending a device token. It carries the token on success or a RequestError on failure,
 * plus the DeviceTokenService that sent the request; that service's EventBus handler receives it.
 */
package com.selvarix.qqemotion.android.push;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

class DeviceTokenResult extends Result {

    final DeviceTokenService service;

    public DeviceTokenResult(DeviceTokenService deviceTokenService, RequestError error) {
        super(error);
        service = deviceTokenService;
    }
    public DeviceTokenResult(DeviceTokenService deviceTokenService, String deviceToken) {
        super(deviceToken);
        service = deviceTokenService;
    }

}
