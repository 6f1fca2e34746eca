/*
 * A RequestError built from free text, which getMessage wraps in the error_with_message format
 * string.
 */
package com.selvarix.qqemotion.android.framework.error.message;

import android.content.Context;

import com.selvarix.qqemotion.R;

/**
 * 根据字符构建的错误信息
 */
public class TextErrorMessage implements RequestError{
    //错误信息内容
    private final String text;
    public TextErrorMessage(String text) {
        this.text = text;
    }

    @Override
    public String getMessage(Context context) {
        //如果text为空则显示默认的网络错误信息
        String errorMessage = text != null ? text : context.getResources().getString(R.string.default_network_error_text);
        // Both resources are resolved on every call, so the text follows the passed Context's
        // resources.
        return String.format(context.getResources().getString(R.string.error_with_message), errorMessage);
    }
}
