/*
 * Keeps category records (ClassifyInfo) in he_classify through the shared
 * MainDatabaseHelper.database, keyed by onlineId. ClassifyInfo objects can be built from a JSON
 * array with parseArray and then passed one by one to saveOrUpdate. saveOrUpdate reads the
 * existing row with query(int) and either patches it or inserts a new one. Table creation goes
 * through ORMProcessor, both on first create and when upgrading from version 9 or lower.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情分类索引表
 */
public class HeClassifyDao implements DaoCreator, DaoUpgrade {

    public static final String TABLE_NAME = "he_classify";

    @Override
    public void onCreate(SQLiteDatabase database) {
        ORMProcessor.create(database, ClassifyInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases at version 9 or older get the table created during upgrade.
        if (oldVersion <= 9) {
            ORMProcessor.create(db, ClassifyInfo.class);
        }
    }

    public Cursor query() {
        // All rows in _id order; the caller owns the cursor and must close it.
        return MainDatabaseHelper.database.query(false, TABLE_NAME, null, null, null, null, null, BaseColumns._ID, null);
    }

    public ClassifyInfo query(int onlineId) {
        ClassifyInfo info = null;
        // Looks up by online_id; the first row returned wins, and null comes back when none match.
        Cursor cursor = MainDatabaseHelper.database.query(false, TABLE_NAME, null, " online_id=? ", new String[]{onlineId + ""}, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                info = new ClassifyInfo();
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

    public void saveOrUpdate(ClassifyInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        ClassifyInfo classifyInfo = query(info.onlineId);
        if (classifyInfo != null) {
            ContentValues values = new ContentValues();

            // An update only patches fields that carry data: a null or empty name, cover or
            // pkgIds, and a count of zero or less, keep the stored values, and online_id itself is
            // never rewritten. Objects built by the JSON constructor have pkgIds null, so an
            // update from them keeps the stored pkg_ids.
            if (info.name != null && info.name.length() > 0) values.put("name", info.name);
            if (info.cover != null && info.cover.length() > 0) values.put("cover", info.cover);
            if (info.pkgIds != null && info.pkgIds.length() > 0) values.put("pkg_ids", info.pkgIds);
            if (info.count > 0) values.put("count", info.count);

            MainDatabaseHelper.database.update(TABLE_NAME, values, " online_id=? ", new String[]{classifyInfo.onlineId + ""});
        } else {
            ContentValues values = new ContentValues();
            // Insert writes every field as given, so an object built from JSON inserts pkg_ids as
            // null.
            values.put("online_id", info.onlineId);
            values.put("name", info.name);
            values.put("cover", info.cover);
            values.put("pkg_ids", info.pkgIds);
            values.put("count", info.count);
            MainDatabaseHelper.database.insert(TABLE_NAME, null, values);
        }
    }


    public void clean() {
        // Deletes every row through ORMProcessor.deleteAll, keyed by the entity class.
        ORMProcessor.deleteAll(ClassifyInfo.class);
    }

    @Table(HeClassifyDao.TABLE_NAME)
    public static class ClassifyInfo {
        public ClassifyInfo() {
        }

        /**
         * In the parameter list, count comes before packageIds, unlike the order of the fields.
         */
        public ClassifyInfo(long id, int onlineId, String name, String cover, int count, String packageIds) {
            this._id = id;
            this.onlineId = onlineId;
            this.name = name;
            this.cover = cover;
            this.count = count;
            this.pkgIds = packageIds;
        }

        @Column(PrimaryKey = true, AutoIncrement = true)
        public long _id;

        @Column(Type = Column.SQLType.integer, NotNull = true)
        public int onlineId;
        @Column(NotNull = true)
        public String name;
        @Column(NotNull = true)
        public String cover;

        @Column(Type = Column.SQLType.integer)
        public int count;

        @Column
        public String pkgIds;

        /**
         * Maps the JSON keys id, c, n and ic onto onlineId, cover, name and count. getInt and
         * getString throw JSONException if a key is missing. pkgIds and _id keep their defaults,
         * null and 0.
         */
        public ClassifyInfo(JSONObject jsonObject) throws JSONException {
            onlineId = jsonObject.getInt("id");
            cover = jsonObject.getString("c");
            name = jsonObject.getString("n");
            count = jsonObject.getInt("ic");
        }

        /**
         * Builds one ClassifyInfo per array element, in array order. If an element lacks a
         * required key, the method throws and returns no list. The raw List holds only
         * ClassifyInfo objects.
         */
        public static List parseArray(JSONArray jsonArray) throws JSONException {
            int len = jsonArray.length();
            List<ClassifyInfo> classifyInfoList = new ArrayList<ClassifyInfo>(len);
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ClassifyInfo classifyInfo = new ClassifyInfo(jsonObject);
                classifyInfoList.add(classifyInfo);
            }
            return classifyInfoList;
        }
    }
}
