/*
 * Fetches one page of messages and turns it into a Result carrying either the parsed items or an
 * error message. The request goes through AccountServiceProvider, and the reply must hold a
 * boolean rt: true means a message_list array follows, false means a message string to show. A
 * parse failure, a missing key or a NullPointerException becomes DefaultErrorMessage, and a
 * connect timeout becomes the timeout resource message, so no exception reaches the caller.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.net.Uri;

import com.selvarix.qqemotion.android.bbs.model.MultiImageItem;
import com.selvarix.qqemotion.android.bbs.model.TodayTopicItem;
import com.selvarix.qqemotion.android.framework.error.Result;
import com.selvarix.qqemotion.android.framework.error.message.DefaultErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.NetworkErrorType;
import com.selvarix.qqemotion.android.framework.error.message.ResourceErrorMessage;
import com.selvarix.qqemotion.android.framework.error.message.TextErrorMessage;
import com.selvarix.qqemotion.android.user.profile.UserProfile;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListLoader {

    public Result fetchMessages(final Context context, int page) {
        Uri uri = Uri.parse("https://mobile.forum.example/user/message");
        // The page number is appended as a query parameter, so page 3 adds page=3; there is no
        // range check, so zero or negative pages are sent as given.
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
                JSONArray array = object.getJSONArray("message_list");
                int count = array.length();
                // The list is typed Object because it mixes TodayTopicItem and MultiImageItem, so
                // readers must check each element's type; on success its size equals the server
                // array's length.
                List<Object> items = new ArrayList<Object>(count);
                for (int i = 0; i < count; i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    // Every field read from here through message_type is required for both message
                    // types; a missing one throws JSONException and the whole page becomes
                    // DefaultErrorMessage.
                    long senderId = itemObject.getLong("sender_id");
                    String senderName = itemObject.getString("sender_name");
                    String senderAvatar = itemObject.getString("sender_avatar");
                    UserProfile authorProfile = new UserProfile(senderId, senderName, senderAvatar);

                    long publishTime = itemObject.getLong("publish_time");
                    long postId = itemObject.getLong("post_id");
                    String clsName = itemObject.getString("cls_name");
                    String postTitle = itemObject.getString("post_title");
                    int messageType = itemObject.getInt("message_type");

                    // Type 0 keeps only the post reference; the constructor takes clsName before
                    // postId, unlike the order in which they are read above.
                    if (messageType == 0) {
                        items.add(new TodayTopicItem(
                                authorProfile, publishTime, clsName, postId, postTitle
                        ));
                    } else if (1 == messageType) {
                        // Type 1 also needs the comment text and all four picture keys; if any one
                        // is absent the whole page fails through JSONException.
                        String commentContent = itemObject.getString("comment_content");
                        String commentPic1 = itemObject.getString("comment_pic1");
                        String commentPic2 = itemObject.getString("comment_pic2");
                        String commentPic3 = itemObject.getString("comment_pic3");
                        String commentPic4 = itemObject.getString("comment_pic4");
                        items.add(new MultiImageItem(
                                authorProfile, publishTime, clsName, postId, postTitle,
                                commentContent, commentPic1, commentPic2, commentPic3, commentPic4
                        ));
                    } else {
                        // an unknown message type fails the whole page
                        return new Result(new DefaultErrorMessage());
                    }
                }
                result = new Result(items);
            } else {
                // When rt is false, the reply's message text is passed through unchanged as a
                // TextErrorMessage.
                String message = object.getString("message");
                result = new Result(new TextErrorMessage(message));
            }
        } catch (JSONException e) {
            // Stack traces are printed and swallowed; each failure is mapped to an error Result
            // rather than rethrown.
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
