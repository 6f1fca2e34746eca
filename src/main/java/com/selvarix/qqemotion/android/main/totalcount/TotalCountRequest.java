/*
 * Event object that, when handled through BaseError with front-end priority, fetches the total
 * emotion count from the server. createResult delegates to requestTotalCount, which turns the JSON
 * answer into a TotalCountResult. The result holds the "total" field on success, the server's
 * "message" text when "rt" is false, a default error for unreadable JSON and a timeout error for a
 * connect timeout.
 */
package com.selvarix.qqemotion.android.main.totalcount;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.error.BaseError;
import com.selvarix.qqemotion.android.framework.error.Priority;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得QQ表情总数
 */
public class TotalCountRequest extends BaseError {
    public TotalCountRequest(Context context) {
        super(context, Priority.frontEnd);
    }

    public TotalCountResult requestTotalCount() {

        TotalCountResult result;

        try {
            String jsonString = AccountServiceProvider.getInstance().get(context, "http://mobile.appserver.example/package_count");

            JSONObject object = new JSONObject(jsonString);
            // A missing "rt" field makes getBoolean throw JSONException, which ends in
            // DefaultErrorMessage.
            boolean rt = object.getBoolean("rt");
            if (rt) {
                // A missing or non-numeric "total" also throws JSONException and gives the default
                // error.
                int count = object.getInt("total");
                result = new TotalCountResult(new TotalCount(count));
            } else {
                result = new TotalCountResult(new TextErrorMessage(object.getString("message")));
            }

        } catch (JSONException e) {
            // Only JSONException and ConnectTimeoutException are turned into error results here;
            // any other exception leaves the method.
            e.printStackTrace();
            result = new TotalCountResult(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new TotalCountResult(new ResourceErrorMessage(NetworkErrorType.timeout));
        }
        return result;
    }

    @Override public Result createResult() {
        return requestTotalCount();
    }
}
