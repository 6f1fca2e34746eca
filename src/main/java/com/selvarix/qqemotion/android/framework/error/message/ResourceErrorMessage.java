/*
 * Builds a RequestError message from a NetworkErrorType by inserting the type's string resource
 * into the toast_error format string.
 */
package com.selvarix.qqemotion.android.framework.error.message;

import android.content.Context;
import android.content.res.Resources;

import com.selvarix.qqemotion.R;

public class ResourceErrorMessage implements RequestError {
    /**
     * Only the resource id is kept, not the enum constant.
     */
    private int resourceId;
    public ResourceErrorMessage(NetworkErrorType type) {
        this.resourceId = type.getResourceId();
    }

    @Override
    public String getMessage(Context context) {
        // Both strings are resolved on every call through the passed Context.
        Resources resources = context.getResources();
        String text = resources.getString(resourceId);
        return String.format(resources.getString(R.string.toast_error), text);
    }
}
