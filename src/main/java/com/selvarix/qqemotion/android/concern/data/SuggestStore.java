/*
 * Reads and writes the suggested package list. fetchSuggest downloads it, turns its "p_list" array
 * into PackageSummary objects and caches the raw text in private SharedPreferences, and
 * loadSuggest rebuilds the list from that cache. Unlike ConcernStore, each instance is built
 * around the Context it is given rather than being a shared singleton.
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.concern.feed.PackageSummary;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 推荐用户的磁盘读写
 */
public class SuggestStore {
    private Context context;

    public SuggestStore(Context context) {
        this.context = context;
    }

    public List<PackageSummary> loadSuggest() throws JSONException {
        // The default JSON holds an empty "p_list", so reading before any save returns an empty
        // list instead of throwing.
        String str = context
                .getSharedPreferences("suggest_data", Context.MODE_PRIVATE)
                .getString("suggest", "{\"p_list\":[]}");
        // The whole cached string is logged at info level under the tag "---".
        Log.i("---", str);
        List<PackageSummary> users = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(str).getJSONArray("p_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            users.add(new PackageSummary(jsonArray.getJSONObject(i)));
        }
        return users;
    }

    public void saveSuggest(String data) {
        context
                .getSharedPreferences("suggest_data", Context.MODE_PRIVATE)
                .edit().putString("suggest", data).apply();
    }

    public List<PackageSummary> fetchSuggest() throws JSONException, ConnectTimeoutException {
        String rst = AccountServiceProvider.getInstance().
                get(context, "http://mobile.app.example/page/");
        // Parsing happens before saveSuggest, so a body that is not JSON or lacks "p_list" throws
        // and the previous cache is kept.
        JSONArray jsonArray = new JSONObject(rst).getJSONArray("p_list");
        List<PackageSummary> users = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            users.add(new PackageSummary(jsonArray.getJSONObject(i)));
        }
        saveSuggest(rst);
        return users;
    }
}
