/*
 * Carries a Boolean as Result data; FollowTask returns one holding true.
 */
package com.selvarix.qqemotion.android.concern.feed;

import com.selvarix.qqemotion.android.framework.error.Result;

public class BooleanResult extends Result {
    public BooleanResult(Boolean data) {
        super(data);
    }
}
