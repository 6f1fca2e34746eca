/*
 * IntentService that reports the push device token to the server once per token value.
 * onHandleIntent registers with EventBus and posts an UmengInfoRequest, unless the token equals
 * the one last stored as sent. The DeviceTokenResult comes back to onEventBackgroundThread, which
 * stores the token, retries once or unregisters. deviceToken and resent carry state between these
 * two calls.
 */
package com.selvarix.qqemotion.android.push;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DeviceTokenService extends IntentService {
    private String deviceToken;
    private boolean resent;

    public DeviceTokenService() {
        super("DeviceTokenService");
    }

    /**
     * 创建intent
     */
    public static Intent createIntent(Context context, String deviceToken){
        Intent intent = new Intent(context, DeviceTokenService.class);
        intent.setAction("com.selvarix.qqemotion.SEND_DEVICE_TOKEN");
        // Read back in onHandleIntent under the same key.
        intent.putExtra("deviceToken", deviceToken);
        return intent;
    }

    /**
     * On success the token is stored as sent. On the first failure a new request is posted with the
     * same token taken from onHandleIntent; on a further failure the service unregisters.
     */
    public void onEventBackgroundThread(DeviceTokenResult result){
        if(result.isSuccess()){
            getSharedPreferences("deviceToken", Context.MODE_PRIVATE)
                    .edit()
                    .putString("deviceTokenSended", (String) result.getValue())
                    .apply();
            EventBus.getDefault().unregister(this);
        } else if(!resent){
            // Set before posting, so a second failure leads to unregistering instead of another
            // retry.
            resent = true;
            EventBus.getDefault().post(new UmengInfoRequest(this, this, deviceToken));
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override protected void onHandleIntent(Intent intent) {
        // Registered before anything is posted. Every path then ends with unregister, either right
        // below or in onEventBackgroundThread.
        EventBus.getDefault().register(this);

        SharedPreferences sharedPreferences =
                getSharedPreferences("deviceToken", Context.MODE_PRIVATE);

        deviceToken = intent.getStringExtra("deviceToken");

        // Compared with the last token the server accepted; a match ends the work without a
        // request.
        String sentToken = sharedPreferences.getString("deviceTokenSended", "");
        if(!sentToken.equals(deviceToken))
            EventBus.getDefault().post(new UmengInfoRequest(this, this, deviceToken));
        else
            EventBus.getDefault().unregister(this);
    }
}
