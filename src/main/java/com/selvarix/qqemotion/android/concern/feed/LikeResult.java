/*
 * Result for like requests: an Integer on success (LikePackageTask passes 0) or a RequestError on
 * failure.
 */
package com.selvarix.qqemotion.android.concern.feed;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

public class LikeResult extends Result {
    public LikeResult(Integer data) {
        super(data);
    }

    public LikeResult(RequestError requestError) {
        super(requestError);
    }
}
