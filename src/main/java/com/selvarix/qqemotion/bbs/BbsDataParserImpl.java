/*
 * Turns a JSON reply into stored forum entries and reports the outcome by broadcast. parse reads
 * the root flag "rt". When it is true, parse clears the HeBBSDao table and saves each element of
 * "data" through saveBbsInfo inside one database transaction. When it is false, parse only sends
 * the LATEST intent. Errors in the root object reach the caller as JSONException with no
 * broadcast, while errors inside the loop are caught and become the FAILED intent.
 */
package com.selvarix.qqemotion.bbs;

import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HeBBSDao;

import org.slf4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bbs信息解析器
 *
 */
@Deprecated
public class BbsDataParserImpl implements BbsDataParser {
    private static Logger logger = LoggerFactory.getLogger("BBSServerImpl");

    @Override
    public void parse(Context context, String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        boolean rt = root.getBoolean("rt");
        if (rt) {
            JSONArray bbsinfoArray = root.getJSONArray("data");
            int count = bbsinfoArray.length();
            HeBBSDao bbsDao = DaoFactory.createHeBBSDao();
            // The clean runs inside the transaction, so old rows disappear only if the new batch
            // commits; an empty "data" array still commits and leaves the table empty.
            MainDatabaseHelper.database.beginTransaction();
            bbsDao.clean();
            try {
                for (int i = 0; i < count; i++) {
                    JSONObject object = bbsinfoArray.getJSONObject(i);
                    saveBbsInfo(object, bbsDao);
                }
                // Skipped when any element throws, so endTransaction then rolls back the clean and
                // any partial inserts.
                MainDatabaseHelper.database.setTransactionSuccessful();
                context.sendBroadcast(new Intent("selvarix.bbs_data_update.SUCC"));
            } catch (Exception e) {
                e.printStackTrace();
                context.sendBroadcast(new Intent("selvarix.bbs_data_update.FAILED"));
            } finally {
                MainDatabaseHelper.database.endTransaction();
            }
        } else {
            // With rt false nothing is cleared or written, and the stored rows stay as they were.
            context.sendBroadcast(new Intent("selvarix.bbs_data_update.LATEST"));
        }
    }

    /**
     * Keys id, ui, ua, pid, t and wc are required; a missing one throws JSONException, which
     * aborts the whole batch in parse.
     */
    private void saveBbsInfo(JSONObject object, HeBBSDao bbsDao) throws JSONException {
        HeBBSDao.BBSInfo bbsInfo = new HeBBSDao.BBSInfo();
        bbsInfo.id = object.getInt("id");
        bbsInfo.userId = object.getInt("ui");
        bbsInfo.userAvatar = object.getString("ua");
        bbsInfo.packageId = object.getInt("pid");
        bbsInfo.title = object.getString("t");
        // Non-empty t1, t2 and t3 are kept in that order: for t1 "a", t2 "" and no t3, sampleArray
        // becomes ["a"], and with none it is [].
        JSONArray samplesJSONArray = new JSONArray();
        if (object.has("t1")) {
            String sample = object.getString("t1");
            if (sample.length() > 0) {
                samplesJSONArray.put(sample);
            }
        }
        if (object.has("t2")) {
            String sample = object.getString("t2");
            if (sample.length() > 0) {
                samplesJSONArray.put(sample);
            }
        }
        if (object.has("t3")) {
            String sample = object.getString("t3");
            if (sample.length() > 0) {
                samplesJSONArray.put(sample);
            }
        }
        bbsInfo.sampleArray = samplesJSONArray.toString();
        bbsInfo.watchCount = object.getInt("wc");
        bbsDao.saveOrUpdate(bbsInfo);
    }
}
