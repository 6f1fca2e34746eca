/*
 * Holds either a value or a RequestError, never both. Each constructor sets success, error and
 * value together, so callers check isSuccess before reading getValue or getError.
 */
package com.selvarix.qqemotion.android.framework.error;

import com.selvarix.qqemotion.android.framework.error.message.RequestError;

/**
 * 请求结果
 */
public class Result<T> {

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
    private final T value;

    public Result(RequestError error) {
        this.success = false;
        this.error = error;
        this.value = null;
    }

    /**
     * A null value still counts as success.
     */
    public Result(T value) {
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

    public T getValue() {
        return value;
    }
}
