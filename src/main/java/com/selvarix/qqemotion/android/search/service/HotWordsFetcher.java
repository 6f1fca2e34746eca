/*
 * Refreshes the stored hot-word list and is meant to run on the worker thread started by
 * HotWordsStore.refreshHotWords. It fetches the list, keeps only each entry's name, writes the
 * names as a JSON array string under the same preference file and key that
 * HotWordsStore.loadHotWords reads, and marks "updateHotWord" in UpdateTimer.
 */
package com.selvarix.qqemotion.android.search.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvarix.qqemotion.android.framework.text.update.UpdateTimer;

final class HotWordsFetcher implements Runnable {

    final Context context;

    HotWordsFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String url = "http://mobile.searchapp.example/search/hot_word";

        try {
            FinalHttp finalHttp = new FinalHttp();
            // getSync blocks until the response arrives, which is why this runs off the main
            // thread.
            String json = (String) finalHttp.getSync(url);
            JSONObject jsonObject = new JSONObject(json);

            boolean isCodeOk = jsonObject.getBoolean("rt");
            // When rt is false, neither the stored words nor the update mark change.
            if (!isCodeOk) return;

            JSONArray hotWords = jsonObject.getJSONArray("list");

            int size = hotWords.length();

            JSONArray simpleHotWords = new JSONArray();
            // An answer list like [{"name":"a",...},{"name":"b",...}] becomes ["a","b"]; any entry
            // without a name throws and aborts the whole refresh.
            for (int i = 0; i < size; i++) {
                JSONObject hotWord = hotWords.getJSONObject(i);
                String name = hotWord.getString("name");
                simpleHotWords.put(name);
            }

            String hotWordsJson = simpleHotWords.toString();
            HotWordsStore.logger.debug("热词升级：" + hotWordsJson);

            final SharedPreferences sharedPreferences = context.getSharedPreferences("hotSearchSp", Activity.MODE_PRIVATE);
            sharedPreferences.edit().putString("hotSearchWords", hotWordsJson).apply();

            // Reached only after the words are stored; any exception above skips the mark.
            UpdateTimer.markUpdated(context, "updateHotWord");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Errors are printed and dropped; nothing reports back to the caller.
            e.printStackTrace();
        }
    }
}
