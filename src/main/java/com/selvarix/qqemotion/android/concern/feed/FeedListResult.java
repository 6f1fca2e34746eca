/*
 * Result holding a list of FeedModel on success or a RequestError on failure; the list constructor
 * takes a raw List.
 */
package com.selvarix.qqemotion.android.concern.feed;

import java.util.List;

import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.RequestError;

public class FeedListResult extends Result<List<FeedModel>> {
    public FeedListResult(RequestError requestError) {
        super(requestError);
    }

    public FeedListResult(List data) {
        super(data);
    }
}
