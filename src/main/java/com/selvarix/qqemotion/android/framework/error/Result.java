package com.selvarix.qqemotion.android.framework.error;

import com.selvarix.qqemotion.android.framework.error.message.RequestError;

/**
 * 请求结果
 */
public class Result {

    /**
     * 是否成功
     */
    private final boolean success;

    /**
     * 错误详情
     */
    private final RequestError error;

    /**
     * 请求结果,失败时为空
     */
    private final Object value;

    public Result(RequestError error) {
        this.success = false;
        this.error = error;
        this.value = null;
    }

    public Result(Object value) {
        this.success = true;
        this.error = null;
        this.value = value;
    }

    public boolean isSuccess(){
        return success;
    }

    public RequestError getError() {
        return error;
    }

    public Object getValue() {
        return value;
    }
}
