package com.selvarix.qqemotion.d.net;

import android.content.Context;
import android.os.Handler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public interface AccountService {

    String getTicket2(Context context);

    /**
     * 带登录验证同步Get请求
     */
    String getWithLogin(Context context, String url) throws JSONException;

    String postWithLogin(Context context, String url, final AjaxParams params) throws JSONException;

    /**
     * 带登录验证异步Get请求
     *
     * @param callback 通过handler执行
     */
    void getWithLoginAsync(Context context, Handler handler, String url, AjaxCallBack callback);
}
