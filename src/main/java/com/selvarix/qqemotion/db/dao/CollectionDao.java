/*
 * Keeps the ids of collected emotions in the collection table and reads them back joined to
 * emotion_info rows. add records one id, delete removes several at once, and queryAll returns full
 * EmotionInfo objects. All calls use the shared MainDatabaseHelper.database, and queryAll also
 * needs the emotion_info table built by EmotionInfoDao.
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
 * 用户收藏操作类
 */
@Deprecated
public class CollectionDao implements DaoCreator {
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // emot_id is unique, so each emotion can be collected at most once. The autoincrement id
        // grows with each insert and records the order of collection.
        sdb.execSQL("create table if not exists collection (" +
                "id integer primary key autoincrement," +
                "emot_id integer not null unique" +
                ")");
    }

    public void add(long id) {
        ContentValues values = new ContentValues();
        values.put("emot_id", id);
        // CONFLICT_IGNORE turns a repeat add of the same id into a no-op instead of an error.
        MainDatabaseHelper.database.insertWithOnConflict("collection", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(List hotEmotionInfos) {
        // Each list element is bound through its toString(), so Long or Integer ids both work. An
        // empty list throws from makePlaceholders before any SQL runs.
        MainDatabaseHelper.database.execSQL("delete from collection where emot_id in(" + DBUtils.makePlaceholders(hotEmotionInfos.size()) + ")",
                DBUtils.coverToStringArray(hotEmotionInfos));
    }

    public List queryAll() {
        List emotionInfos = new ArrayList();
        // The inner join drops collected ids that have no emotion_info row, and ordering by c.id
        // desc puts the most recently added first.
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select e.* from emotion_info e inner join collection c on e.id = c.emot_id order by c.id desc", null);
        // If reading a row throws, the rows built so far are returned, and the cursor is still
        // closed in finally.
        try {
            while (cursor.moveToNext()) {
                EmotionInfo emo = new EmotionInfo();
                emo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
                emo.setPkgId(DBUtils.getValueFromCursor(cursor, "pkg_id", Integer.class));
                emo.setUri(DBUtils.getValueFromCursor(cursor, "uri", String.class));
                emo.setSmallUri(DBUtils.getValueFromCursor(cursor, "small_uri", String.class));
                emotionInfos.add(emo);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return emotionInfos;
    }
}
