/*
 * Adapts the HTTP library's AjaxCallBack to a ResultCallback. On success it logs the request URL
 * at debug level and hands on the raw reply unparsed. On failure it forwards the throwable and
 * message but drops errorNo.
 */
package com.selvarix.qqemotion.remote;

import com.selvarix.qqemotion.callback.ResultCallback;

import net.tsz.afinal.http.AjaxCallBack;

class ClassifyPageCallback extends AjaxCallBack<Object> {

    final PackageApiImpl packageApi;
    final String url;
    final ResultCallback callback;

    ClassifyPageCallback(PackageApiImpl packageApi, String url, ResultCallback callback) {
        this.packageApi = packageApi;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // A reply that is not a String throws ClassCastException here.
        handleResult((String) o);
    }

    public void handleResult(String result) {
        packageApi.logger.debug(url);
        //将结果传给callback来处理
        callback.deliver(result);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        //处理获取数据失败的情况
        callback.onFailure(t, strMsg);
    }
}
