/*
 * Refreshes the concern data in the background. Each intent delivered to onHandleIntent runs one
 * ConcernManager refresh on the IntentService worker thread, and JSON or connection-timeout
 * failures are printed and dropped.
 */
package com.selvarix.qqemotion.android.concern.service;

import android.app.IntentService;
import android.content.Intent;

import com.selvarix.qqemotion.android.concern.data.ConcernManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class RefreshConcernDataService extends IntentService {

    public RefreshConcernDataService(String name) {
        super(name);
    }

    /**
     * Android creates services through a public no-argument constructor; the empty string becomes
     * the worker thread's name.
     */
    public RefreshConcernDataService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            ConcernManager.getInstance().refreshConcern(this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }
}
