/*
 * Body of an async get, run on the service's pool. It fetches the url synchronously and checks
 * "rt". It then posts one notifier to the handler, so the callback runs on the handler's thread.
 * Any false "rt", not only "login first", triggers one login and one retry.
 */
package com.selvarix.qqemotion.d.net;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

class AsyncGetTask implements Runnable {

    final String url;
    final AjaxCallBack callback;
    final Handler handler;
    final Context context;
    final AccountServiceImpl service;

    AsyncGetTask(AccountServiceImpl service, String url, Handler handler, AjaxCallBack callback, Context context) {
        this.service = service;
        this.url = url;
        this.handler = handler;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            service.log.debug("带登录验证异步get请求：" + url);
            final FinalHttp finalHttp = new FinalHttp();
            // A null or non-JSON reply makes the parsing below throw. That ends in the catch,
            // which posts GetExceptionNotifier.
            final String result = (String) finalHttp.getSync(url);
            //自己解析结果
            final JSONObject rltObj = new JSONObject(result);
            if (rltObj.getBoolean("rt")) {
                //返回成功
                handler.post(new GetSuccessNotifier(this, result));
            } else {
                //再登录
                if (service.login(context)) {
                    // The retried body goes to onSuccess without any check of "rt".
                    final String strResult = (String) new FinalHttp().getSync(url);
                    handler.post(new GetRetryNotifier(this,strResult));
                } else {
                    //登录失败
                    handler.post(new GetErrorNotifier(this, result));
                }
            }
        } catch (Exception e) {
            // Catches every Exception, so each run posts exactly one notifier, whichever step
            // failed.
            handler.post(new GetExceptionNotifier(this, e));
        }
    }
}
