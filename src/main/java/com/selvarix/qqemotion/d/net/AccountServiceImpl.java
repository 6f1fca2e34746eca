/*
 * Login-aware HTTP access built on FinalHttp. login posts the device id and keeps the returned
 * ticket both as a FinalHttp header and in the "account" preferences. get and post retry once
 * after login when the server says "login first". request runs AsyncGetTask on a five-thread pool.
 * Failures are reported to analytics and the log.
 */
package com.selvarix.qqemotion.d.net;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.utils.device.DeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class AccountServiceImpl extends AccountServiceProvider {

    /**
     * Package-visible because AsyncGetTask writes through this logger too.
     */
    Logger log = LoggerFactory.getLogger("AccountService");

    /**
     * The pool is shared by all request() calls. With five tasks running, further tasks wait in
     * the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * @return 是否登录成功
     */
    final boolean login(Context context) throws JSONException {
        // Returns false when the network gives no reply or "rt" is false. A reply that cannot be
        // parsed, or that lacks "t", throws JSONException to the caller.
        log.debug("发送login请求");
        final String url = "http://mobile.service.example/sign_in";
        final AjaxParams params = new AjaxParams();
        params.put("device_id", DeviceInfo.getDeviceId(context));
        final FinalHttp finalHttp = new FinalHttp();
        final Object result = finalHttp.postSync(url, params);
        if (result == null) {
            //网络返回结果
            log.debug("login failed: 网络结果返回为null");
            return false;
        }

        JSONObject jsonObject = new JSONObject(result.toString());
        if (jsonObject.getBoolean("rt")) {
            //成功
            final String ticket = jsonObject.getString("t");
            // The header is set through the static FinalHttp.addHeader, not on the finalHttp
            // created here.
            FinalHttp.addHeader("ticket", ticket);
            //保存起来
            context.getSharedPreferences("account", Context.MODE_PRIVATE)
                    .edit().putString("ticket", jsonObject.getString("t")).apply();
            log.debug("Account ticket saved");
            return true;
        } else {
            MobclickAgent.reportError(context, "url:" + url + ", result:" + result.toString());
            log.error("Server logic error:" + jsonObject.get("message"));
            return false;
        }
    }

    @Override
    public String getTicket2(Context context) {
        log.debug("getTicket()...");
        String ticket = context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("ticket", "");
        // With no ticket stored, a background login starts and "" is returned at once without
        // waiting. Every call made while the ticket is still empty starts another such thread.
        if (ticket.equals("")) {
            log.debug("ticket为空，请求ticket");
            //ticket为空，发送请求
            new Thread(new TicketFetcher(this, context)).start();
        }
        log.debug("返回ticket");
        return ticket;
    }

    /**
     * 本接口返回错误：1.网络错误 2.登录错误
     */
    @Override
    public String get(Context context, final String url) throws JSONException, ConnectTimeoutException {
        final FinalHttp finalHttp = new FinalHttp();
        final Object result  = finalHttp.getSync(url);
        String strResult;
        if (result == null) {
            strResult = "{}";
        }else {
            // A non-String result would throw ClassCastException here.
            strResult = (String) result;
            log.debug("带登录验证同步get请求："+url);
            JSONObject rltObj = new JSONObject(strResult);
            // getString("message") runs only when "rt" is false, through short-circuiting. A false
            // reply without "message" throws JSONException. Any other false reply is returned
            // unchanged.
            if (!rltObj.getBoolean("rt") && "login first".equals(rltObj.getString("message"))) {
                //尝试登陆
                if (login(context)) {
                    //登录成功
                    final Object retried = new FinalHttp().getSync(url);
                    strResult = retried == null ? "{}" : (String) retried;
                } else {
                    //登录失败
                    MobclickAgent.reportError(context, "url:" + url + ", exception:"
                            + "登录失败");
                    // "" differs from "{}" so that callers can tell a failed login from an empty
                    // network result. Parsing "" throws JSONException.
                    strResult = "";
                }
            }
        }

        return strResult;
    }

    /**
     * @return 网络返回为null时返回空json，登录失败时返回空字符串
     */
    @Override
    public String post(Context context, final String url, final AjaxParams params) throws JSONException, ConnectTimeoutException {
        FinalHttp finalHttp = new FinalHttp();
        final Object result = finalHttp.postSync(url, params);
        String strResult;
        if (result == null) {
            strResult = "{}";
        }else {
            strResult = (String) result;
            log.debug("带登录验证同步post请求："+url + ", result: "+strResult);
            JSONObject rltObj = new JSONObject(strResult);
            if (!rltObj.getBoolean("rt") && "login first".equals(rltObj.getString("message"))) {
                // Records an analytics event before retrying, because the "login first" answer may
                // mean the login has expired.
                MobclickAgent.onEvent(context, "url:" + url + ", result:" + result.toString() + ". 注意可能是登录过期，会重新尝试登录");
                //尝试登陆
                if (login(context)) {
                    //登录成功
                    final Object retried = new FinalHttp().postSync(url, params);
                    strResult = retried == null ? "{}" : (String) retried;
                } else {
                    MobclickAgent.reportError(context, "url:" + url + ", exception:"
                            + "登录失败");
                    strResult = "";
                }
            }
        }

        return strResult;
    }


    @Override
    public void request(Context context, Handler handler, String url, AjaxCallBack callback) {
        // Returns at once. The callback later runs through the given handler, on that handler's
        // thread.
        executor.execute(new AsyncGetTask(this, url, handler, callback, context));
    }
}
