/*
 * Sends a like or unlike request for a package as a background task and turns the JSON reply into
 * a LikeResult. createResult runs requestLike, which builds the URL from the package id and the
 * like flag. It then posts the tp type through AccountServiceProvider, logs the raw reply and
 * checks its rt flag. Only JSON errors and connection timeouts become error results here.
 */
package com.selvarix.qqemotion.android.concern.feed;

import android.content.Context;
import android.net.Uri;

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

public class LikePackageTask extends BaseError {
    private final long packageId;
    private final boolean like;
    private final int type;

    public LikePackageTask(Context context, long packageId, boolean like,int type) {
        super(context, Priority.backEnd);
        this.packageId = packageId;
        this.like = like;
        this.type = type;
    }

    public LikeResult requestLike() {
        LikeResult result;

        // The path ends in the package id and then like or unlike; for example, package 42 with
        // like false gives page/package/42/unlike under the fixed host.
        Uri uri = Uri.parse("http://mobile.feedapp.example")
                .buildUpon()
                .appendEncodedPath("page/package")
                .appendPath(packageId + "")
                .appendPath(
                        like ? "like" : "unlike"
                )
                .build();

        String url = uri.toString();
        try {
            // The type value is sent in the request body as the tp parameter.
            net.tsz.afinal.http.AjaxParams requestParams = new net.tsz.afinal.http.AjaxParams("tp", type);
            String jsonData = AccountServiceProvider.getInstance().post(context, url, requestParams);
            FeedModel.log.debug("点赞（packageId=" + packageId + "）返回结果："+jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            // A true rt gives a success result with data 0; otherwise the server's message text
            // becomes a TextErrorMessage.
            if (jsonObject.getBoolean("rt")) {
                result = new LikeResult(0);
            } else {
                result = new LikeResult(new TextErrorMessage(jsonObject.getString("message")));
            }
        } catch (JSONException e) {
            result = new LikeResult(new DefaultErrorMessage());
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            result = new LikeResult(new ResourceErrorMessage(NetworkErrorType.timeout));
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result createResult() {
        return requestLike();
    }
}
