/*
 * Creates the request objects for a special page's home and its paged feed, both keyed by
 * specialId.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.error.BaseError;

public interface RequestFactory {
    BaseError createHomeRequest(Context context, long specialId);

    BaseError createFeedRequest(Context context, long specialId, long lastId);
}
