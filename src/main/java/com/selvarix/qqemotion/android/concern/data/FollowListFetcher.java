/*
 * Downloads the JSON at the given URL and turns one of its arrays into ConcernItem objects.
 * isFollow picks "follow_list" or "unfollow_list" and is also passed into each item.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.concern.feed.ConcernItem;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 获取关注列表
 */
public class FollowListFetcher {


    /**
     * Throws JSONException when the body is not JSON or the chosen array is missing. An empty
     * array returns an empty list.
     */
    public List<ConcernItem> fetchFollows(Context context, String url, boolean isFollow) throws JSONException, ConnectTimeoutException {
        String jsonstr = AccountServiceProvider.getInstance().get(context, url);
        JSONObject jsonObject = new JSONObject(jsonstr);

        List<ConcernItem> followList = new ArrayList<>();
        JSONArray follow_array;
        if (isFollow)
            follow_array = jsonObject.getJSONArray("follow_list");
        else
            follow_array = jsonObject.getJSONArray("unfollow_list");


        for (int i = 0; i < follow_array.length(); i++) {
            JSONObject object = follow_array.getJSONObject(i);
            // Each item is told which of the two lists it came from.
            followList.add(new ConcernItem(object, isFollow));
        }
        return followList;
    }
}
