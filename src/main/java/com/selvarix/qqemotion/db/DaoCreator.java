package com.selvarix.qqemotion.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A DAO that creates its own tables. The database helpers call onCreate once, when the database
 * file is new, so the statements should use "if not exists".
 */
public interface DaoCreator {

    void onCreate(SQLiteDatabase db);
}
