package com.selvarix.qqemotion.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A DAO that brings its tables from an older database version to the current one. Every DAO gets
 * the same versions, so each runs only the steps it needs.
 */
public interface DaoUpgrade {

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
