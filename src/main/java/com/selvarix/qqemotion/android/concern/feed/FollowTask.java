/*
 * Background task that follows or unfollows a user through ConcernManager when createResult runs
 * and then reports true; the follow flag picks which call is made.
 */
package com.selvarix.qqemotion.android.concern.feed;

import android.content.Context;

import com.selvarix.qqemotion.android.concern.data.ConcernManager;
import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.Result;

public class FollowTask extends BaseError {
    long userId;
    //true==关注
    boolean follow;

    public FollowTask(Context context, boolean follow ,long userId) {
        super(context, Priority.backEnd);
        this.follow = follow;
        this.userId = userId;
    }

    @Override
    public Result createResult() {
        if (follow){
            // The long userId is narrowed to int for ConcernManager, so only ids within int range
            // pass through unchanged; the result is true whatever these calls do.
            ConcernManager.getInstance().follow(context,(int)userId);
        }else {
            ConcernManager.getInstance().cancelFollow(context,(int)userId);
        }
        return new BooleanResult(true);
    }
}
