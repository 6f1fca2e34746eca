/*
 * Replaces the stored classify list with the "list" array of a JSON reply and reports the result
 * by broadcast. No JSONException leaves parse: root errors send FAILED, item errors send FAILED
 * and roll back, and rt false sends LATEST. The clean and all inserts share one transaction, so
 * the old list survives a failed batch.
 */
package com.selvarix.qqemotion.handpick;

import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDataParserImpl implements ClassifyDataParser {
    public ClassifyDataParserImpl() {
    }

    @Override
    public void parse(Context context, String data) {
        // A null reply returns at once with no intent, so listeners hear nothing.
        if (data != null) {
            try {
                JSONObject root = new JSONObject(data);
                boolean rt = root.getBoolean("rt");
                if (rt) {
                    JSONArray listArray = root.getJSONArray("list");
                    int count = listArray.length();
                    HeClassifyDao classifyDao = DaoFactory.createHeClassifyDao();
                    MainDatabaseHelper.database.beginTransaction();
                    classifyDao.clean();
                    try {
                        for (int i = 0; i < count; i++) {
                            JSONObject object = listArray.getJSONObject(i);
                            // Keys id, n, c and ic fill onlineId, name, cover and count; any
                            // missing key throws and the whole batch is rolled back.
                            HeClassifyDao.ClassifyInfo info = new HeClassifyDao.ClassifyInfo();
                            info.onlineId = object.getInt("id");
                            info.name = object.getString("n");
                            info.cover = object.getString("c");
                            info.count = object.getInt("ic");
                            classifyDao.saveOrUpdate(info);
                        }
                        MainDatabaseHelper.database.setTransactionSuccessful();
                        context.sendBroadcast(new Intent("selvarix.classify_data_update.SUCC"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.sendBroadcast(new Intent("selvarix.classify_data_update.FAILED"));
                    } finally {
                        MainDatabaseHelper.database.endTransaction();
                    }
                } else {
                    context.sendBroadcast(new Intent("selvarix.classify_data_update.LATEST"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                context.sendBroadcast(new Intent("selvarix.classify_data_update.FAILED"));
            }
        }
    }
}
