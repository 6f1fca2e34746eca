/*
 * Request for a special's home page. createResult runs loadHome, which GETs the page for specialId
 * and, when "rt" is true, wraps the whole response in UserFeeds. Otherwise it returns a
 * UserFeedsResult carrying an error message: the server's text for a refusal, a default message
 * for unparsable JSON, or a timeout message.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;
import android.net.Uri;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.concern.feed.UserFeeds;
import com.selvarix.qqemotion.android.concern.feed.UserFeedsResult;
import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class SpecialHomeRequest extends BaseError {

    final ConcernRequestFactory factory;
    final long specialId;

    SpecialHomeRequest(ConcernRequestFactory factory, Context context, Priority priority, long specialId) {
        super(context, priority);
        this.factory = factory;
        this.specialId = specialId;
    }

    public UserFeedsResult loadHome() {
        // For specialId 12 the path becomes page/special/12/home. appendPath encodes the id
        // segment, and appendEncodedPath keeps the inner slash.
        String url = Uri.parse("http://mobile.app.example").buildUpon().appendEncodedPath("page/special").appendPath(specialId + "").appendPath("home").build().toString();
        UserFeedsResult result;
        try {
            String resp = AccountServiceProvider.getInstance().get(context, url);
            JSONObject respJson = new JSONObject(resp);
            if (respJson.getBoolean("rt")) {
                // The whole response object is passed on, so UserFeeds reads its own fields from
                // it.
                result = new UserFeedsResult(new UserFeeds(respJson));
            } else {
                // A refusal without a "message" key throws here and ends in the default message
                // instead.
                result = new UserFeedsResult(new TextErrorMessage(respJson.getString(("message"))));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            // Covers an unparsable body, a missing "rt", and any failure inside the UserFeeds
            // constructor that surfaces as JSONException.
            result = new UserFeedsResult(new DefaultErrorMessage());
            return result;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new UserFeedsResult(new ResourceErrorMessage(NetworkErrorType.timeout));
            return result;
        }

    }

    @Override
    public Result createResult() {
        // Delegates to loadHome, so the network call runs on the thread that invokes createResult.
        return loadHome();
    }
}
