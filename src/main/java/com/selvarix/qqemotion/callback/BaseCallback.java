package com.selvarix.qqemotion.callback;

/**
 * 请求失败的统一处理.
 */
public interface BaseCallback {

    /**
     * Called when the request fails: on a network error, or when the server or the parser rejects
     * the response.
     *
     * @param t       the cause, may be null
     * @param message the text to show
     */
    public void onFailure(Throwable t, String message);
}
