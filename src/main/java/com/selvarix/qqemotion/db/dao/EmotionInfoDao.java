/*
 * Stores emotion image records in emotion_info, each with a full and a small uri, a package id and
 * a tag id; a (uri, pkg_id, tag_id) triple occurs at most once. Rows arrive one at a time through
 * save, or in transactional batches through the bulkSave overloads. Queries read rows by id or by
 * package, delete removes rows by id list, and queryUniqUri finds which uris of a set of ids no
 * other row shares. CollectionDao joins its collection table on this table's id.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO类
 */
@Deprecated
public class EmotionInfoDao implements DaoCreator {
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // The unique triple uses ON CONFLICT REPLACE, so a plain insert of an existing triple
        // deletes the old row and adds a new one with a new id. pkg_id and tag_id default to -1
        // when not given.
        sdb.execSQL("create table if not exists emotion_info (" +
                "id integer primary key autoincrement," +
                "uri varchar(255) not null," +
                "small_uri varchar(255) not null," +
                "pkg_id integer not null default -1," +
                "tag_id integer not null default -1," +
                "unique (uri, pkg_id, tag_id) on conflict replace" +
                ")");
    }

    public void save(EmotionInfo emotionInfo) {
        // This plain insert follows the table's REPLACE rule, so saving an existing triple
        // replaces that row and gives it a new id.
        MainDatabaseHelper.database.execSQL("insert into emotion_info (uri, small_uri, pkg_id, tag_id) values (?, ?, ?,?)",
                new Object[]{emotionInfo.getUri(), emotionInfo.getSmallUri(), emotionInfo.getPkgId(), emotionInfo.getTagId()});
    }

    /**
     * CONFLICT_IGNORE overrides the table's REPLACE rule, so an existing triple keeps its row and
     * id. Every element must be an EmotionInfo. A failed cast leaves the loop before
     * setTransactionSuccessful, so endTransaction rolls back the whole batch.
     */
    public void bulkSave(List emotionInfos) {
        SQLiteDatabase db = MainDatabaseHelper.database;
        try {
            db.beginTransaction();
            for (Object t : emotionInfos) {
                EmotionInfo info = (EmotionInfo) t;
                ContentValues values = new ContentValues();
                values.put("uri", info.getUri());
                values.put("small_uri", info.getSmallUri());
                values.put("pkg_id", info.getPkgId());
                values.put("tag_id", info.getTagId());
                db.insertWithOnConflict("emotion_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * tag_id is not written and defaults to -1. Every row gets the given pkgId instead of the
     * element's own package id.
     */
    public void bulkSave(long pkgId, List emotionInfos) {
        SQLiteDatabase db = MainDatabaseHelper.database;
        try {
            db.beginTransaction();
            for (Object t : emotionInfos) {
                EmotionInfo info = (EmotionInfo) t;
                ContentValues values = new ContentValues();
                values.put("uri", info.getUri());
                values.put("small_uri", info.getSmallUri());
                values.put("pkg_id", pkgId);
                db.insertWithOnConflict("emotion_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keys are EmotionInfo records and values are the package each belongs to. That package's id
     * becomes pkg_id, tag_id defaults to -1, and map iteration order sets the insert order.
     */
    public void bulkSave(Map parserResult) {
        SQLiteDatabase db = MainDatabaseHelper.database;
        try {
            db.beginTransaction();
            Set entrySet = parserResult.entrySet();
            for (Object o : entrySet) {
                Map.Entry entry = (Map.Entry) o;
                EmotionInfo info = (EmotionInfo) entry.getKey();
                PackageInfoDao.PackageInfo pkg = (PackageInfoDao.PackageInfo) entry.getValue();
                ContentValues values = new ContentValues();
                values.put("uri", info.uri);
                values.put("small_uri", info.smallUri);
                values.put("pkg_id", pkg.id);
                db.insertWithOnConflict("emotion_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id or when reading a column fails.
     */
    public EmotionInfo query(long id) {
        EmotionInfo emotionInfo = null;
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from emotion_info where id=?", new String[]{id + ""});
        try {
            if (cursor.moveToNext()) {
                emotionInfo = new EmotionInfo();
                emotionInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
                emotionInfo.setUri(DBUtils.getValueFromCursor(cursor, "uri", String.class));
                emotionInfo.setSmallUri(DBUtils.getValueFromCursor(cursor, "small_uri", String.class));
                emotionInfo.setPkgId(DBUtils.getValueFromCursor(cursor, "pkg_id", Integer.class));
                emotionInfo.setTagId(DBUtils.getValueFromCursor(cursor, "tag_id", Long.class));
            }
        } catch (Exception e) {
            emotionInfo = null;

        } finally {
            cursor.close();
        }
        return emotionInfo;
    }

    /**
     * Runs the same query as queryEmotionInfos(long), using pkgInfo.id. tag_id is not filled in,
     * and on a read error the rows built so far are returned.
     */
    public List queryEmotionInfos(PackageInfoDao.PackageInfo pkgInfo) {
        List emotionInfos = new ArrayList();
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from emotion_info where pkg_id=?", new String[]{pkgInfo.id + ""});
        try {
            while (cursor.moveToNext()) {
                EmotionInfo emotionInfo = new EmotionInfo();
                emotionInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                emotionInfo.setPkgId(cursor.getInt(cursor.getColumnIndex("pkg_id")));
                emotionInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                emotionInfo.setSmallUri(cursor.getString(cursor.getColumnIndex("small_uri")));
                emotionInfos.add(emotionInfo);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return emotionInfos;
    }

    /**
     * Returns the package's rows whatever their tag_id, with no ordering clause.
     */
    public List queryEmotionInfos(long pkgId) {
        List emotionInfos = new ArrayList();
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from emotion_info where pkg_id=?", new String[]{pkgId + ""});
        try {
            while (cursor.moveToNext()) {
                EmotionInfo emotionInfo = new EmotionInfo();
                emotionInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                emotionInfo.setPkgId(cursor.getInt(cursor.getColumnIndex("pkg_id")));
                emotionInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                emotionInfo.setSmallUri(cursor.getString(cursor.getColumnIndex("small_uri")));
                emotionInfos.add(emotionInfo);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return emotionInfos;
    }

    /**
     * Ids are bound through toString(), and an empty list throws from makePlaceholders.
     */
    public void delete(List ids) {
        MainDatabaseHelper.database
                .execSQL("delete from emotion_info where id in(" + DBUtils.makePlaceholders(ids.size()) + ")", DBUtils.coverToStringArray(ids));
    }

    /**
     * Returns the uris of the given ids that occur in exactly one row of the whole table. For
     * example, if ids is [3] and row 3 has uri "a", the result is {"a"} only when no other row has
     * "a". If rows 3 and 7 share "a", the count is 2 and "a" is left out, even when both 3 and 7
     * are in ids.
     */
    public Set queryUniqUri(List ids) {
        Cursor cursor =
                MainDatabaseHelper.database.rawQuery("select uri, count(*) from emotion_info where uri in (" +
                        "select uri from emotion_info where id in (" + DBUtils.makePlaceholders(ids.size()) + ")) " +
                        "group by uri having count(*) = 1", DBUtils.coverToStringArray(ids));
        Set uris = new HashSet(ids.size());
        try {
            while (cursor.moveToNext()) {
                uris.add(DBUtils.getValueFromCursor(cursor, "uri", String.class));
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return uris;
    }
}
