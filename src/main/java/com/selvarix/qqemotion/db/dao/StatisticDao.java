/*
 * Buffers statistic events in a local statistic table. insert appends one event, queryList reads
 * up to twenty of the oldest by timestamp, and delete removes rows by their _id. The table is
 * created on a fresh database and also when upgrading from a version below 17. Every call goes
 * through MainDatabaseHelper.database.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.text.TextUtils2;
import com.selvarix.qqemotion.android.statistics.info.StatisticInfo;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;

import java.util.ArrayList;
import java.util.List;

public class StatisticDao implements DaoCreator,DaoUpgrade{

    private static final String TABLE_NAME = "statistic";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ACTION = "action";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_TIME_STAMP = "timestamp";
    /**
     * Upper bound on the rows returned by one queryList call.
     */
    private static final int MAX_QUERY_COUNT = 20;

    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_ACTION + " VARCHAR NOT NULL, " +
                    COLUMN_VERSION + " VARCHAR, " +
                    COLUMN_SOURCE + " VARCHAR, " +
                    COLUMN_MESSAGE + " VARCHAR NOT NULL, " +
                    COLUMN_TIME_STAMP + " INTEGER NOT NULL)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from any version below 17 create the table; IF NOT EXISTS leaves an existing
        // table untouched, so running it again does no harm.
        if (oldVersion < 17) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public void insert(StatisticInfo info) {
        // _id is left out so SQLite assigns it. action, message and timestamp are NOT NULL, so a
        // null action or message makes insert return -1 and no row is stored.
        ContentValues values = new ContentValues(6);
        values.put(COLUMN_ACTION, info.getAction());
        values.put(COLUMN_VERSION, info.getVersion());
        values.put(COLUMN_SOURCE, info.getSource());
        values.put(COLUMN_MESSAGE, info.getMessage());
        values.put(COLUMN_TIME_STAMP, info.getTimeStamp());

        MainDatabaseHelper.database.insert(TABLE_NAME, null, values);
    }

    public void delete(List list) {
        final String ids = TextUtils2.join(list);
        // TextUtils2.join joins the ids, and the result is written straight into the IN clause
        // rather than bound as arguments.
        String where = "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " IN (" + ids + ")";

        MainDatabaseHelper.database.execSQL(where);
    }

    public List<StatisticInfo> queryList(Context context) {
        // Sorted by timestamp ascending with a limit of MAX_QUERY_COUNT, so the oldest twenty
        // events come first. Deleting them lets the next call reach newer ones.
        final Cursor cursor = MainDatabaseHelper.database.query(TABLE_NAME, null, null, null, null,
                null, COLUMN_TIME_STAMP, String.valueOf(MAX_QUERY_COUNT));
        List<StatisticInfo> infoList = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            // Each row becomes a StatisticInfo carrying its _id, which delete matches on, plus the
            // given context.
            infoList.add(new StatisticInfo(context, cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_ACTION)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_VERSION)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_SOURCE)),
                    cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)),
                    cursor.getLong(cursor.getColumnIndex(COLUMN_TIME_STAMP))));
        }
        cursor.close();
        return infoList;
    }
}
