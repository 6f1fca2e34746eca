/*
 * Response handler for the asynchronous package search started by
 * SearchServiceImpl.searchPackagesByPage. On a good answer it collects related emotions, reads the
 * total, parses the package list with the service, stores it in the database, then delivers a
 * SearchResult. A server refusal forwards the server's message, a parse error reports the
 * data_wrong string, and a network failure reports the net_error string.
 */
package com.selvarix.qqemotion.android.search.service;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.emotion.model.EmotionItem;
import com.selvarix.qqemotion.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PackageSearchCallback extends AjaxCallBack<Object> {

    /**
     * Provides parsePackages and savePackages so the parsing and caching live in the service.
     */
    final SearchServiceImpl service;
    final ResultCallback callback;
    final Context context;

    PackageSearchCallback(SearchServiceImpl service, ResultCallback callback, Context context) {
        this.service = service;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean code = jsonObject.getBoolean("rt");

            // rt decides between building a result and reporting the server's message.
            if (code) {

                //相关表情
                List relatedEmotions = new ArrayList<>();
                // page_list is optional; without it relatedEmotions stays an empty list, not null.
                if (jsonObject.has("page_list")) {
                    JSONArray relatedEmotionArray = jsonObject.getJSONArray("page_list");
                    int length = relatedEmotionArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject emotionJson = relatedEmotionArray.getJSONObject(i);
                        EmotionItem emotionItem = new EmotionItem(emotionJson);

                        relatedEmotions.add(emotionItem);
                    }
                }

                //解析表情包数string
                int total = jsonObject.getInt("total");

                // total and list are required; if either is missing, getInt or getJSONArray throws
                // and the data_wrong failure is reported. An empty list makes parsePackages return
                // null, so nothing is saved and SearchResult.list is null.
                JSONArray jsonPackageArray = jsonObject.getJSONArray("list");
                //解析表情包
                List packages = service.parsePackages(jsonPackageArray);
                //缓存表情包
                service.savePackages(packages);

                // savePackages has finished its transaction before the result is delivered.
                callback.deliver(new SearchResult(total, packages, relatedEmotions));

            } else {
                // A refusal without a message key throws here and is reported as data_wrong.
                String errorMsg = jsonObject.getString("message");
                callback.onFailure(null, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(null, context.getString(R.string.data_wrong));
        }

        // Reached on every path, whether a result or a failure was reported.
        super.onSuccess(o);
    }

    @Override
    public void onFailure(Throwable t, int errorNO, String strMsg) {
        // The error number and server message are dropped; the caller gets the throwable and a
        // generic network message.
        callback.onFailure(t, context.getString(R.string.net_error));
    }
}
