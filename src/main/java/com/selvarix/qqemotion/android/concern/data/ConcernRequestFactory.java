/*
 * Builds the two special-page requests, both at front-end priority, passing itself so each request
 * keeps a reference back to this factory.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;

public class ConcernRequestFactory implements RequestFactory {
    @Override
    public BaseError createHomeRequest(Context context, long specialId) {
        return new SpecialHomeRequest(this, context, Priority.frontEnd, specialId);
    }

    @Override
    public BaseError createFeedRequest(Context context, long specialId, long lastId) {
        // lastId becomes the paging cursor sent as the "last_id" query parameter.
        return new SpecialFeedRequest(this, context, Priority.frontEnd, specialId, lastId);
    }
}
