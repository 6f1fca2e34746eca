/*
 * Tracks recently used emotions in the recent table, with one row per emotion id holding its last
 * use time. addToRecent stamps an emotion with the current time. getRecentTop joins those rows
 * with emotion_info, newest first, and delete removes entries by emotion id.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @deprecated
 */
@Deprecated
public class RecentDao implements DaoCreator {

    public List getRecentTop(int top) {
        // The limit is bound as a string, and recent rows with no matching emotion_info row drop
        // out of the join. Example: with top = 3 and five entries, the three latest use_time
        // values come back.
        Cursor c = MainDatabaseHelper.database.rawQuery(
                "select * from emotion_info, recent where emotion_info.id = recent.emot_id order by recent.use_time desc limit ? ",
                new String[]{top+""});
        List<EmotionInfo> emotionInfos = new ArrayList<>(top);
        while (c.moveToNext()) {
            EmotionInfo emotionInfo = new EmotionInfo();
            emotionInfo.setId(DBUtils.getValueFromCursor(c,"id",Long.class));
            emotionInfo.setPkgId(DBUtils.getValueFromCursor(c,"pkg_id",Integer.class));
            emotionInfo.setUri(DBUtils.getValueFromCursor(c,"uri",String.class));
            emotionInfo.setSmallUri(DBUtils.getValueFromCursor(c,"small_uri",String.class));
            emotionInfos.add(emotionInfo);
        }
        c.close();
        return emotionInfos;
    }

    public void addToRecent(long emotionId){
        ContentValues contentValues = new ContentValues();
        contentValues.put("emot_id",emotionId);
        contentValues.put("use_time",System.currentTimeMillis());
        // emot_id is the primary key, so CONFLICT_REPLACE overwrites the emotion's earlier row.
        // Using an emotion again moves it to the top instead of adding a second row.
        MainDatabaseHelper.database.insertWithOnConflict("recent",null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists recent (" +
                "emot_id integer primary key," +
                "use_time integer" +
                ")");
    }

    public void delete(List ids) {
        MainDatabaseHelper.database.execSQL("delete from recent where emot_id in ("+ DBUtils.makePlaceholders(ids.size())+")",DBUtils.coverToStringArray(ids));
    }
}
