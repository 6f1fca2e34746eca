/*
 * Relays a tag-search reply from AjaxCallBack to a ResultCallback, logging only the request URL at
 * debug level. Failures forward the throwable and message and drop errorNo.
 */
package com.selvarix.qqemotion.remote;

import com.selvarix.qqemotion.callback.ResultCallback;

import net.tsz.afinal.http.AjaxCallBack;

class TagSearchCallback extends AjaxCallBack<Object> {

    final PackageApiImpl packageApi;
    final String url;
    final ResultCallback callback;

    TagSearchCallback(PackageApiImpl packageApi, String url, ResultCallback callback) {
        this.packageApi = packageApi;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        // The reply must be a String; any other type throws ClassCastException before delivery.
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
