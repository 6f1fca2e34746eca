/*
 * Request for one page of a special's feed. createResult runs loadFeed, which GETs the feed for
 * specialId after lastId and returns a FeedListResult on every path. The result holds either
 * FeedModel objects or an error message. A server refusal, malformed JSON and a connect timeout
 * each map to their own message type rather than escaping as exceptions.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.concern.feed.FeedListResult;
import com.selvarix.qqemotion.android.concern.feed.FeedModel;
import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

class SpecialFeedRequest extends BaseError {

    final ConcernRequestFactory factory;
    /**
     * lastId is the paging cursor, sent as "last_id".
     */
    final long specialId, lastId;

    SpecialFeedRequest(ConcernRequestFactory factory, Context context, Priority priority, long specialId, long lastId) {
        super(context, priority);
        this.factory = factory;
        this.specialId = specialId;
        this.lastId = lastId;
    }

    public FeedListResult loadFeed() {
        // appendEncodedPath keeps the slash in "page/special" as a separator, while appendPath
        // encodes each segment. For example, specialId 12 and lastId 340 give the path
        // page/special/12/feed with query last_id=340.
        String url = Uri.parse("http://mobile.app.example").buildUpon().appendEncodedPath("page/special").appendPath(specialId + "").appendPath("feed").appendQueryParameter("last_id", lastId + "").build().toString();
        FeedListResult result;
        try {
            String resp = AccountServiceProvider.getInstance().get(context, url);
            JSONObject respJson = new JSONObject(resp);
            // getBoolean throws if "rt" is absent, which falls to the default-message branch
            // below.
            if (respJson.getBoolean("rt")) {
                JSONArray feeds = respJson.getJSONArray("feed_list");

                int count = feeds.length();

                // The list is presized to the array length, since exactly that many models are
                // added.
                List<FeedModel> models = new ArrayList<FeedModel>(count);

                for (int i = 0; i < count; i++) {
                    models.add(new FeedModel(feeds.getJSONObject(i)));
                }

                result = new FeedListResult(models);
            } else {
                // The server's "message" text is shown as-is. If that key is missing, getString
                // throws and the default message is used instead.
                result = new FeedListResult(new TextErrorMessage(respJson.getString(("message"))));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            result = new FeedListResult(new DefaultErrorMessage());
            return result;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // Only a connect timeout gets the timeout message; JSON problems get the generic one
            // above.
            result = new FeedListResult(new ResourceErrorMessage(NetworkErrorType.timeout));
            return result;
        }
    }

    @Override
    public Result createResult() {
        // Delegates to loadFeed, so the network call runs on whichever thread invokes
        // createResult.
        return loadFeed();
    }
}
