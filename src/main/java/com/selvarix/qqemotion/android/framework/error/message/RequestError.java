package com.selvarix.qqemotion.android.framework.error.message;

import android.content.Context;

/**
 * 请求失败时给用户看的错误信息
 */
public interface RequestError {

    /**
     * @return the text to show, read from the context's resources
     */
    String getMessage(Context context);
}
