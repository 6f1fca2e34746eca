/*
 * Contract for HTTP calls that recover from an expired login. The synchronous get and post
 * re-login once and repeat the request when the server answers "login first". request runs a get
 * off the calling thread and reports through a Handler. getTicket2 returns the stored ticket.
 */
package com.selvarix.qqemotion.d.net;

import android.content.Context;
import android.os.Handler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public interface AccountService {

    String getTicket2(Context context);

    /**
     * 带登录验证同步Get请求
     */
    String get(Context context, String url) throws JSONException, ConnectTimeoutException;

    /**
     * Same return rules as get: "{}" for no network result and "" when re-login fails.
     */
    String post(Context context, String url, final AjaxParams params) throws JSONException, ConnectTimeoutException;

    /**
     * 带登录验证异步Get请求
     *
     * @param callback 通过handler执行
     */
    void request(Context context, Handler handler, String url, AjaxCallBack callback);
}
