/*
 * Fetches one page of posts through AccountServiceProvider and wraps them in a Result: a List of
 * BbsPost2 when the reply's rt is true, or a TextErrorMessage carrying the reply's message when it
 * is false. Parse errors and NullPointerException become DefaultErrorMessage and a connect timeout
 * becomes the timeout resource message, so nothing is thrown to the caller.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.net.Uri;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListLoader {

    public Result fetchPosts(final Context context, int page) {
        Uri uri = Uri.parse("https://mobile.forum.example/user/post");
        // The page is sent as a query parameter, page 2 giving page=2, with no range check.
        uri = uri.buildUpon()
                .appendQueryParameter("page", String.valueOf(page))
                .build();
        String url = uri.toString();

        Result result;

        try {
            AccountServiceProvider provider = AccountServiceProvider.getInstance();
            String response = provider.get(context, url);
            JSONObject object = new JSONObject(response);
            boolean rt = object.getBoolean("rt");

            if (rt) {
                JSONArray array = object.getJSONArray("post_list");
                int count = array.length();
                // Each element of post_list is handed whole to the BbsPost2 constructor; one
                // malformed element turns the entire page into DefaultErrorMessage, and an empty
                // array gives an empty list.
                List<BbsPost2> items = new ArrayList<BbsPost2>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    BbsPost2 item = new BbsPost2(itemObject);
                    items.add(item);
                }
                result = new Result(items);
            } else {
                String message = object.getString("message");
                result = new Result(new TextErrorMessage(message));
            }
        } catch (JSONException e) {
            // Traces are printed and swallowed before the failure is mapped to an error Result.
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result = new Result(new ResourceErrorMessage(NetworkErrorType.timeout));
        } catch (NullPointerException e) {
            e.printStackTrace();
            result = new Result(new DefaultErrorMessage());
        }
        return result;
    }

}
