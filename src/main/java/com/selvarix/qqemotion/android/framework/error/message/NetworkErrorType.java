/*
 * Network error kinds, each mapped to the string resource id of its toast text, which
 * ResourceErrorMessage reads through getResourceId.
 */
package com.selvarix.qqemotion.android.framework.error.message;

import com.selvarix.qqemotion.R;

/**
 * 网络错误类型
 */
public enum NetworkErrorType {
    noNetwork(R.string.toast_text_nonework), timeout(R.string.toast_text_timeout);

    NetworkErrorType(int resourceId) {
        this.resourceId = resourceId;
    }

    private int resourceId;

    public int getResourceId() {
        return resourceId;
    }
}
