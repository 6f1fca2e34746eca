/*
 * Stores and reads BBSInfo rows in the he_bbs table through the shared MainDatabaseHelper.database
 * handle. The integer id field is the lookup key, not the autoincrement _id. Table creation is
 * handed to ORMProcessor with the annotated BBSInfo class, both on first create and when upgrading
 * from version 10 or below. saveOrUpdate first calls query(int) to choose between an update and an
 * insert, so both paths use the same id column.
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

public class HeBBSDao implements DaoCreator, DaoUpgrade {

    public final static String TABLE_NAME = "he_bbs";

    /**
     * Empties the table through ORMProcessor.deleteAll, which is given the BBSInfo class rather
     * than the table name.
     */
    public void clean() {
        ORMProcessor.deleteAll(BBSInfo.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        ORMProcessor.create(database, BBSInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases at version 10 or older get the table created here; newer ones are left
        // unchanged.
        if (oldVersion <= 10) {
            ORMProcessor.create(db, BBSInfo.class);
        }
    }

    public Cursor query() {
        // Returns every row ordered by _id; the cursor is left open and the caller must close it.
        return MainDatabaseHelper.database.query(false, TABLE_NAME, null, null, null, null, null, BaseColumns._ID, null);
    }

    public BBSInfo query(int id) {
        BBSInfo info = null;
        // Matches the id column, not _id; there is no order clause, so if several rows share an id
        // only the first one returned is used.
        Cursor cursor = MainDatabaseHelper.database.query(false, TABLE_NAME, null, " id=? ", new String[]{id + ""}, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                info = new BBSInfo();
                info.id = cursor.getInt(cursor.getColumnIndex("id"));
                info.userId = cursor.getInt(cursor.getColumnIndex("user_id"));
                info.userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                info.packageId = cursor.getInt(cursor.getColumnIndex("package_id"));
                info.title = cursor.getString(cursor.getColumnIndex("title"));
                info.sampleArray = cursor.getString(cursor.getColumnIndex("sample_array"));
                info.watchCount = cursor.getInt(cursor.getColumnIndex("watch_count"));
                info.emotions = cursor.getString(cursor.getColumnIndex("emotions"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // Null when no row has this id.
        return info;
    }

    public void saveOrUpdate(BBSInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        // Whether a row already exists decides between update and insert.
        BBSInfo bbsInfo = query(info.id);
        if (bbsInfo != null) {
            ContentValues values = new ContentValues();
            values.put("id", info.id);
            values.put("user_id", info.userId);
            values.put("user_avatar", info.userAvatar);
            values.put("package_id", info.packageId);
            values.put("title", info.title);
            // On update, an empty sample_array or emotions string and a watch count of zero or
            // less keep the stored value; for example, a stored watch_count of 15 with
            // info.watchCount 0 stays 15. user_id, user_avatar, package_id and title are always
            // overwritten.
            if (info.sampleArray != null && info.sampleArray.length() > 0) values.put("sample_array", info.sampleArray);
            if (info.watchCount > 0) values.put("watch_count", info.watchCount);
            if (info.emotions != null && info.emotions.length() > 0) values.put("emotions", info.emotions);
            MainDatabaseHelper.database.update(TABLE_NAME, values, " id=? ", new String[]{bbsInfo.id + ""});
        } else {
            ContentValues values = new ContentValues();
            values.put("id", info.id);
            values.put("user_id", info.userId);
            values.put("user_avatar", info.userAvatar);
            values.put("package_id", info.packageId);
            values.put("title", info.title);
            // Insert writes every field as given, including zero counts and null strings.
            values.put("sample_array", info.sampleArray);
            values.put("watch_count", info.watchCount);
            values.put("emotions", info.emotions);
            MainDatabaseHelper.database.insert(TABLE_NAME, null, values);
        }
    }

    @Table(HeBBSDao.TABLE_NAME)
    public static class BBSInfo {
        /**
         * Autoincrement row key, separate from id; no method here reads or writes it.
         */
        @Column(PrimaryKey = true, AutoIncrement = true)
        public long _id;

        @Column(Type = Column.SQLType.integer, NotNull = true)
        public int id;
        @Column(Type = Column.SQLType.integer, NotNull = true)
        public int userId;
        @Column(NotNull = true)
        public String userAvatar;
        @Column(Type = Column.SQLType.integer, NotNull = true)
        public int packageId;
        @Column(NotNull = true)
        public String title;
        @Column(NotNull = true)
        public String sampleArray;

        @Column(Type = Column.SQLType.integer)
        public int watchCount;

        @Column
        public String emotions;
    }
}
