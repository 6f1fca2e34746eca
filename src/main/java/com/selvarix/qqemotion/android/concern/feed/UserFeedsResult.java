/*
 * Result carrying the parsed UserFeeds on success or a RequestError when the request failed.
 */
package com.selvarix.qqemotion.android.concern.feed;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

public class UserFeedsResult extends Result<UserFeeds> {
    public UserFeedsResult(UserFeeds data) {
        super(data);
    }

    public UserFeedsResult(RequestError requestError) {
        super(requestError);
    }
}
