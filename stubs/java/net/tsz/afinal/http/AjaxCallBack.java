// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http.AjaxCallBack): the callback of
// FinalHttp's async requests, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
