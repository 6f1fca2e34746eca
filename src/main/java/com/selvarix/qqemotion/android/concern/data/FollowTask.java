/*
 * Posts a follow for a single id under "ids", the key BatchFollowTask fills with a comma-separated
 * list, so one id is sent as a one-element batch. The reply is discarded, and nothing is refreshed
 * or broadcast afterwards.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import net.tsz.afinal.http.AjaxParams;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 发送关注请求
 */
class FollowTask implements Runnable {
    final ConcernManager manager;
    final int id;
    final Context context;

    FollowTask(ConcernManager manager, int id, Context context) {
        this.manager = manager;
        this.id = id;
        this.context = context;
    }

    @Override
    public void run() {
        AjaxParams params = new AjaxParams();
        params.put("ids", id + "");
        try {
            // Only these two checked failures are caught; each is printed and the task ends
            // quietly.
            AccountServiceProvider.getInstance().post(context, "http://mobile.app.example/page/follow", params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        }
    }
}
