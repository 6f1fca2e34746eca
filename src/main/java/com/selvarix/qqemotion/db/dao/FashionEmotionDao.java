/*
 * Holds emotion images grouped by a fashion package id in fashion_emotion, each with a full and a
 * small uri and an integer weight. clear empties the table, and getEmotionsByDate reads one
 * package's images back in weight order as EmotionTag objects.
 */
package com.selvarix.qqemotion.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.model.EmotionTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日一图
 */
@Deprecated
public class FashionEmotionDao implements DaoCreator {
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL("create table if not exists fashion_emotion (" +
                "id integer primary key autoincrement," +
                "fashion_package_id integer not null," +
                "uri varchar(255) not null," +
                "small_uri varchar(255) not null," +
                "weight integer not null default 0" +
                ")");
    }

    public void clear() {
        // An empty where clause makes SQLiteDatabase.delete remove every row.
        MainDatabaseHelper.database.delete("fashion_emotion", "", new String[]{});
    }

    //获得每日一图
    public List getEmotionsByDate(int packageId) {
        // Only uri and small_uri are selected, ordered by ascending weight, and weight defaults to
        // 0. Rows with equal weight come back in no set order.
        Cursor cursor =
                MainDatabaseHelper.database.query(
                        "fashion_emotion",
                        new String[]{"uri", "small_uri"},
                        "fashion_package_id = ?",
                        new String[]{packageId + ""},
                        null,
                        null,
                        "weight");
        List emotionInfos = new ArrayList();
        try {
            // On a read error, the tags built so far are returned, and the cursor is closed in
            // finally.
            while (cursor.moveToNext()) {
                EmotionTag emotionInfo = new EmotionTag();
                emotionInfo.setKeyword(DBUtils.getValueFromCursor(cursor, "small_uri", String.class));
                emotionInfo.setKeyword(DBUtils.getValueFromCursor(cursor, "uri", String.class));
                emotionInfos.add(emotionInfo);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return emotionInfos;
    }
}
