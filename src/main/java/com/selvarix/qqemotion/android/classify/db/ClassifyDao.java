package com.selvarix.qqemotion.android.classify.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.ORMProcessor;

public class ClassifyDao implements DaoCreator, DaoUpgrade {

    public static final String TABLE_NAME = "emotion_classify";

    @Override
    public void onCreate(SQLiteDatabase db) {
        ORMProcessor.create(db,ClassifyDao$EmotionClassifyInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ORMProcessor.create(db,ClassifyDao$EmotionClassifyInfo.class);
    }

    /**
     * Returns every row and column. The caller owns the cursor and must close it.
     */
    public Cursor query() {
        return MainDatabaseHelper.database.query(TABLE_NAME, null, null, null, null, null, null);
    }

    public void insert(ClassifyDao$EmotionClassifyInfo item) {
        ORMProcessor.insert(item);
    }

    public void clear() {
        ORMProcessor.deleteAll(ClassifyDao$EmotionClassifyInfo.class);
    }
}
