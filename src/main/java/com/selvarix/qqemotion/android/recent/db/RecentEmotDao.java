package com.selvarix.qqemotion.android.recent.db;

import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.List;

/**
 * Recently sent emotions, one row per emotion file name, newest first.
 */
public class RecentEmotDao implements DaoCreator, DaoUpgrade {

    public static final String TABLE_NAME = "recent_emotion";

    @Override
    public void onCreate(SQLiteDatabase db) {
        ORMProcessor.create(db, RecentEmotion.class);
    }

    /**
     * Creates the table if an older database lacks it; an existing table is left as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ORMProcessor.create(db, RecentEmotion.class);
    }

    /**
     * Every recent emotion, the most recently sent first.
     */
    public List queryAll() {
        return ORMProcessor.query(RecentEmotion.class, null, null, "use_time desc, _id desc", null);
    }

    public boolean isExist(String recentUrl) {
        List found = ORMProcessor.query(RecentEmotion.class, "recent_url=?", new String[]{recentUrl}, null, "1");
        return found != null && !found.isEmpty();
    }

    /**
     * recent_url is unique, so inserting a file name that is already stored changes nothing.
     */
    public void insert(RecentEmotion recentEmotion) {
        ORMProcessor.insert(recentEmotion);
    }

    public void delete(String recentUrl) {
        MainDatabaseHelper.database.delete(TABLE_NAME, "recent_url=?", new String[]{recentUrl});
    }

    @Table(TABLE_NAME)
    public static class RecentEmotion {

        @Column(PrimaryKey = true, AutoIncrement = true)
        public long _id;

        /**
         * The emotion's file name, which is also its path on the image host.
         */
        @Column(NotNull = true, Unique = true)
        public String recentUrl;

        @Column(NotNull = true, Default = "0")
        public long useTime;

        public RecentEmotion() {
        }

        public RecentEmotion(String recentUrl) {
            this.recentUrl = recentUrl;
            this.useTime = System.currentTimeMillis();
        }

        public String getRecentUrl() {
            return recentUrl;
        }
    }
}
