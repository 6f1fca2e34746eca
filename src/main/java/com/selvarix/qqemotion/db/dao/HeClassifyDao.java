package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.ORMProcessor;

/**
 * 表情分类索引表
 */
public class HeClassifyDao implements DaoCreator, DaoUpgrade {

    public static final String TABLE_NAME = "he_classify";

    @Override
    public void onCreate(SQLiteDatabase database) {
        ORMProcessor.create(database, HeClassifyDao$ClassifyInfo.class);
    }

    /**
     * Upgrades from version 9 or older create the table here. Newer databases already have it from
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 9) {
            ORMProcessor.create(db, HeClassifyDao$ClassifyInfo.class);
        }
    }

    public Cursor query() {
        return MainDatabaseHelper.writableDatabase.query(false, TABLE_NAME, null, null, null, null, null, BaseColumns._ID, null);
    }

    /**
     * Looks up a row by onlineId. Returns null if none exists, and reads only the first row if
     * there are duplicates.
     */
    public HeClassifyDao$ClassifyInfo query(int onlineId) {
        HeClassifyDao$ClassifyInfo info = null;
        Cursor cursor = MainDatabaseHelper.writableDatabase.query(false, TABLE_NAME, null, " online_id=? ", new String[]{onlineId + ""}, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                info = new HeClassifyDao$ClassifyInfo();
                info.onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));
                info.name = cursor.getString(cursor.getColumnIndex("name"));
                info.cover = cursor.getString(cursor.getColumnIndex("cover"));
                info.pkgIds = cursor.getString(cursor.getColumnIndex("pkg_ids"));
                info.count = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return info;
    }

    /**
     * Upsert keyed on onlineId. On update, only non-empty strings and a positive count are
     * written, so blanks keep the stored values. If nothing qualifies, values stays empty, and
     * SQLiteDatabase.update throws IllegalArgumentException for empty values.
     */
    public void saveOrUpdate(HeClassifyDao$ClassifyInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        HeClassifyDao$ClassifyInfo classifyInfo = query(info.onlineId);
        if (classifyInfo != null) {
            ContentValues values = new ContentValues();

            if (info.name != null && info.name.length() > 0) values.put("name", info.name);
            if (info.cover != null && info.cover.length() > 0) values.put("cover", info.cover);
            if (info.pkgIds != null && info.pkgIds.length() > 0) values.put("pkg_ids", info.pkgIds);
            if (info.count > 0) values.put("count", info.count);

            // onlineId itself is never rewritten, because it is the match key.
            MainDatabaseHelper.writableDatabase.update(TABLE_NAME, values, " online_id=? ", new String[]{classifyInfo.onlineId + ""});
        } else {
            ContentValues values = new ContentValues();
            values.put("online_id", info.onlineId);
            values.put("name", info.name);
            values.put("cover", info.cover);
            values.put("pkg_ids", info.pkgIds);
            values.put("count", info.count);
            MainDatabaseHelper.writableDatabase.insert(TABLE_NAME, null, values);
        }
    }


    public void clean() {
        ORMProcessor.deleteAll(HeClassifyDao$ClassifyInfo.class);
    }
}
