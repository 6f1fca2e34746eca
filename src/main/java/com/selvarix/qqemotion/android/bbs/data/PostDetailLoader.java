/*
 * Loads a single forum post together with its owner, the users who liked it and the comment list
 * sent with it, and separately loads comment lists, each wrapped in a Result holding data or an
 * error message. Both methods follow the same flow: build the request from the post id, fetch
 * through AccountServiceProvider, branch on the boolean rt, and map JSONException and
 * NullPointerException to DefaultErrorMessage and a connect timeout to the timeout resource
 * message. fetchPostDetail returns a PostDetail, while fetchComments returns a bare List of
 * PostComment.
 */
package com.selvarix.qqemotion.android.bbs.data;

import android.content.Context;
import android.net.Uri;

import com.selvarix.qqemotion.android.bbs.model.BbsPost2;
import com.selvarix.qqemotion.android.bbs.model.PostComment;
import com.selvarix.qqemotion.android.bbs.model.PostDetail;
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

public class PostDetailLoader {

    public Result fetchPostDetail(final Context context, long postId) {
        Uri uri = Uri.parse("https://mobile.forum.example/bbs/post");
        // The id becomes a path segment, so post 42 is requested as the post path followed by 42;
        // no query string is added.
        uri = uri.buildUpon()
                .appendPath(String.valueOf(postId))
                .build();

        String url = uri.toString();
        Result result;
        try {
            AccountServiceProvider provider = AccountServiceProvider.getInstance();
            String response = provider.get(context, url);
            JSONObject object = new JSONObject(response);
            boolean rt = object.getBoolean("rt");
            if (rt) {
                // owner_info must be an object with id, name and avatar; any missing key throws
                // JSONException and the whole post fails.
                JSONObject ownerInfoObject = object.getJSONObject("owner_info");
                long ownerId = ownerInfoObject.getLong("id");
                String ownerName = ownerInfoObject.getString("name");
                String ownerAvatar = ownerInfoObject.getString("avatar");
                UserProfile ownerInfo = new UserProfile(ownerId, ownerName, ownerAvatar);

                JSONObject postInfoObject = object.getJSONObject("post_info");
                // post_info is read twice: once whole by BbsPost2 and again here for its user_like
                // array, which must be present even when empty.
                BbsPost2 bbsPost = new BbsPost2(postInfoObject);
                JSONArray array = postInfoObject.getJSONArray("user_like");

                int likeCount = array.length();
                // likeUsers has one slot per entry in user_like, in server order; an empty array
                // gives a zero-length array, not null.
                String[] likeUsers = new String[likeCount];
                for (int i = 0; i < likeCount; i++) {
                    String likeUserName = array.getString(i);
                    likeUsers[i] = likeUserName;
                }

                // comment_list sits at the top level of the reply, beside owner_info and
                // post_info, not inside post_info.
                JSONArray commentListObject = object.getJSONArray("comment_list");
                int commentCount = commentListObject.length();
                List<PostComment> comments = new ArrayList<PostComment>(commentCount);
                for (int i = 0; i < commentCount; i++) {
                    JSONObject commentObject = commentListObject.getJSONObject(i);
                    PostComment postComment = new PostComment(commentObject);
                    comments.add(postComment);
                }

                PostDetail postDetail = new PostDetail(bbsPost, likeUsers, comments, ownerInfo);
                result = new Result(postDetail);
            } else {
                String message = object.getString("message");
                result = new Result(new TextErrorMessage(message));
            }
        } catch (JSONException e) {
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

    public Result fetchComments(final Context context, long postId, long lastId, boolean onlyHost) {
        Uri uri = Uri.parse("https://mobile.forum.example/bbs/post");
        // Two path segments and two query parameters are appended; for post 42, lastId 100 and
        // onlyHost false the path ends in 42/comment with last_id=100 and only_host=false.
        uri = uri.buildUpon()
                .appendPath(String.valueOf(postId))
                .appendPath("comment")
                .appendQueryParameter("last_id", String.valueOf(lastId))
                .appendQueryParameter("only_host", String.valueOf(onlyHost))
                .build();

        String url = uri.toString();
        Result result;
        try {
            AccountServiceProvider provider = AccountServiceProvider.getInstance();
            String response = provider.get(context, url);
            JSONObject object = new JSONObject(response);
            boolean rt = object.getBoolean("rt");
            if (rt) {
                JSONArray commentListObject = object.getJSONArray("comment_list");
                int commentCount = commentListObject.length();
                List<PostComment> comments = new ArrayList<PostComment>(commentCount);
                for (int i = 0; i < commentCount; i++) {
                    JSONObject commentObject = commentListObject.getJSONObject(i);
                    PostComment postComment = new PostComment(commentObject);
                    comments.add(postComment);
                }
                // Unlike fetchPostDetail, the success value here is the List of PostComment
                // itself, so the two methods put different payload types into Result.
                result = new Result(comments);
            } else {
                String message = object.getString("message");
                result = new Result(new TextErrorMessage(message));
            }
        } catch (JSONException e) {
            // Each catch prints the trace and returns an error Result, so the caller never sees
            // these exceptions.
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
