/*
 * Event object that, when handled through BaseError with back-end priority, posts the device token
 * and the device type "android" to the server. fetchUmengInfo maps the JSON answer to a
 * DeviceTokenResult that carries the owning DeviceTokenService. That result holds the token when
 * "rt" is true, otherwise the server's message, a default error for unreadable JSON or a timeout
 * error for a connect timeout. DeviceTokenService receives it and decides whether to retry.
 */
package com.selvarix.qqemotion.android.push;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengInfoRequest extends BaseError{

    private String token;
    /**
     * Passed into every result, so each result names the service that sent this request.
     */
    final DeviceTokenService service;

    protected UmengInfoRequest(DeviceTokenService deviceTokenService, Context context, String token) {
        super(context, Priority.backEnd);
        this.service = deviceTokenService;
        this.token = token;
    }

    public DeviceTokenResult fetchUmengInfo(){
        net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
        params.put("device_token", token);
        params.put("device_type", "android");
        DeviceTokenResult result;
        try {
            String jsonString = AccountServiceProvider.getInstance().post(context, "http://mobile.appserver.example/obtain_umeng_info", params);

            JSONObject object = new JSONObject(jsonString);
            // On success the value is the token that was sent, which DeviceTokenService then
            // stores as the last one sent.
            if (object.getBoolean("rt")) result = new DeviceTokenResult(service, token);
            else result = new DeviceTokenResult(service, new TextErrorMessage(object.getString("message")));
        } catch (JSONException e) {
            // A missing "rt" or "message" field also ends here, as DefaultErrorMessage.
            e.printStackTrace();
            result = new DeviceTokenResult(service, new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new DeviceTokenResult(service, new ResourceErrorMessage(NetworkErrorType.timeout));
        }

        return result;
    }

    @Override public com.selvarix.qqemotion.android.framework.error.Result createResult() {
        return fetchUmengInfo();
    }
}
