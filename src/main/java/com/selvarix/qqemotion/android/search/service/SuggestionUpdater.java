/*
 * Refreshes the local suggestion dictionary and is run on the thread started by
 * SearchServiceImpl.updateDictionary. It fetches the keyword list with a blocking call through
 * AccountServiceProvider, collects every name, inserts each as a SearchSuggestion with 1 as its
 * second argument, and marks "updateDic" in UpdateTimer.
 */
package com.selvarix.qqemotion.android.search.service;

import android.content.Context;

import com.selvarix.qqemotion.android.framework.text.update.UpdateTimer;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao;
import com.selvarix.qqemotion.android.search.db.SearchSuggestionDao.SearchSuggestion;
import com.selvarix.qqemotion.d.net.AccountServiceProvider;
import com.selvarix.qqemotion.db.DaoFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SuggestionUpdater implements Runnable {

    final SearchServiceImpl service;
    final Context context;

    SuggestionUpdater(SearchServiceImpl service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        String url = "http://mobile.searchapp.example/search/key_word";
        try {
            // A blocking request, acceptable only because this runs on its own thread.
            String json = AccountServiceProvider.getInstance().get(context, url);
            JSONObject jsonObject = new JSONObject(json);
            boolean isCodeOK = jsonObject.getBoolean("rt");
            if (isCodeOK) {

                JSONArray dictionaries = jsonObject.getJSONArray("list");
                int length = dictionaries.length();
                String[] words = new String[length];

                // All names are read before any insert, so a missing name throws here and leaves
                // the database untouched.
                for (int i = 0; i < length; i++) {
                    words[i] = dictionaries.getJSONObject(i).getString("name");
                }

                SearchServiceImpl.logger.debug("====================准备更新搜索词库数据库");
                SearchSuggestionDao dao = DaoFactory.createSearchSuggestionDao();

                // Each word is inserted on its own, with no transaction around the loop.
                for (String word : words) {
                    dao.insert(new SearchSuggestion(word, 1));
                }

                SearchServiceImpl.logger.debug("====================搜索词库升级成功");
                // Marked only after every insert; an rt of false or an exception leaves the mark
                // unchanged.
                UpdateTimer.markUpdated(context, "updateDic");
            } else {
                SearchServiceImpl.logger.debug("搜索词库升级失败");
            }
        } catch (ConnectTimeoutException | JSONException e) {
            e.printStackTrace();
        }
    }
}
