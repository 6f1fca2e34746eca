/*
 * Stores emotion entities in the emotions table, keyed by emot_id, each with thumbnail, mp4 and
 * gif paths and an integer status. onCreate builds the table on a fresh database, and onUpgrade
 * builds it for databases being upgraded from below version 19. insert, queryAll, update and
 * delete then work on it through MainDatabaseHelper.database.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.emotion.entity.EmotionEntity;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;

import java.util.ArrayList;
import java.util.List;

public class EmotionDao implements DaoCreator, DaoUpgrade {

    private static final String TABLE_NAME = "emotions";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_EMOT_ID = "emot_id";
    private static final String COLUMN_THUMB = "thumb";
    private static final String COLUMN_MP4 = "mp4";
    private static final String COLUMN_GIF = "gif";
    private static final String COLUMN_STATUS = "status";

    /**
     * emot_id is the primary key, so each emotion has at most one row. IF NOT EXISTS lets this
     * same statement run from both onCreate and onUpgrade without failing on an existing table.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" + COLUMN_ID + " INTEGER AUTO_INCREMENT UNIQUE, "
            + COLUMN_EMOT_ID + " LONG PRIMARY KEY, "
            + COLUMN_THUMB + " VARCHAR, "
            + COLUMN_MP4 + " VARCHAR, "
            + COLUMN_GIF + " VARCHAR, "
            + COLUMN_STATUS + " INT)";

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Every column except _id is written. If emot_id already exists, the primary key rejects the
     * insert; SQLiteDatabase.insert reports this by returning -1 rather than throwing, and the
     * stored row stays as it was.
     */
    public void insert(EmotionEntity emotion) {
        ContentValues values = new ContentValues(5);
        values.put(COLUMN_EMOT_ID, emotion.getEmotId());
        values.put(COLUMN_THUMB, emotion.getThumb());
        values.put(COLUMN_MP4, emotion.getMp4());
        values.put(COLUMN_GIF, emotion.getGif());
        values.put(COLUMN_STATUS, emotion.getStatus());
        MainDatabaseHelper.database.insert(TABLE_NAME, null, values);
    }

    /**
     * Reads every row with no ordering clause and does not read _id. The list is presized from the
     * cursor's row count.
     */
    public List queryAll(final Context context) {
        Cursor cursor = MainDatabaseHelper.database.query(TABLE_NAME, null, null, null, null, null, null);
        final List<EmotionEntity> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final EmotionEntity emotionEntity = new EmotionEntity(cursor.getLong(cursor.getColumnIndex(COLUMN_EMOT_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_THUMB)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_MP4)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_GIF)),
                    cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
            result.add(emotionEntity);
        }
        cursor.close();
        return result;
    }

    /**
     * Matches on emot_id, not on _id, and changes only the status column.
     */
    public void update(int status, long id) {
        final SQLiteDatabase database = MainDatabaseHelper.database;
        final ContentValues values = new ContentValues(1);
        values.put(COLUMN_STATUS, status);
        database.update(TABLE_NAME, values, COLUMN_EMOT_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * An unknown emot_id deletes nothing.
     */
    public void delete(long emotId) {
        final SQLiteDatabase database = MainDatabaseHelper.database;
        database.delete(TABLE_NAME, COLUMN_EMOT_ID + "=?", new String[]{String.valueOf(emotId)});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades starting below version 19 run the create statement, which does nothing if the
        // table already exists.
        if (oldVersion < 19) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }
}
