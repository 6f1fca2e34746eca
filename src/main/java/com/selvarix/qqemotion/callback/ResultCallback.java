package com.selvarix.qqemotion.callback;

/**
 * 请求返回的数据交给Callback来进行处理.
 * <ul>
 * <li>{@link #deliver}接口用于处理请求返回的数据,对于获取数据的过程不进行处理.</li>
 * <li>{@link #onFailure}接口用于统一处理网络访问失败的情况.</li>
 * </ul>
 */
public interface ResultCallback<T> extends BaseCallback {

    /**
     * Receives the response body; the three request callbacks here pass it as a String.
     */
    public void deliver(T o);
}
