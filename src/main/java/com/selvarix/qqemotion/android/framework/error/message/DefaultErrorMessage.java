/*
 * A RequestError whose message is the string resource default_unknown_error_text, looked up
 * through the given Context.
 */
package com.selvarix.qqemotion.android.framework.error.message;

import android.content.Context;

import com.selvarix.qqemotion.R;

/**
 * 默认错误信息
 */
public class DefaultErrorMessage implements RequestError{
    public DefaultErrorMessage() {
    }

    @Override
    public String getMessage(Context context) {
        return context.getResources().getString(R.string.default_unknown_error_text);
    }
}
