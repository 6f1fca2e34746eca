/*
 * Posts one unfollow request carrying the id as "pid". The reply is not read, and no refresh or
 * broadcast follows, so callers get no signal of success or failure. JSON and connect-timeout
 * failures are only printed.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import net.tsz.afinal.http.AjaxParams;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 发送取关请求
 */
class CancelFollowTask implements Runnable {
    final ConcernManager manager;
    final int id;
    final Context context;

    CancelFollowTask(ConcernManager manager, int id, Context context) {
        this.manager = manager;
        this.id = id;
        this.context = context;
    }

    @Override
    public void run() {
        AjaxParams params = new AjaxParams();
        // The int is sent as its decimal string, so id 42 becomes "42".
        params.put("pid", id + "");
        try {
            AccountServiceProvider.getInstance().post(context, "http://mobile.app.example/page/follow_cancel", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }
}
