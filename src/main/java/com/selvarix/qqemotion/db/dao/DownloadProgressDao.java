/*
 * Tracks one download row per online_id in download_progress, holding a DownloadStatus code, an
 * archive URL and a progress number. A row is first created by updatePkgArchiveUrl or
 * updatePkgDownloadStatus, which insert when no row exists yet. updateProgress and
 * updateCompleteStatus only change an existing row and affect nothing otherwise. The query methods
 * read the table back to resume unfinished downloads, to list ids still waiting for a URL, and to
 * report progress.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.DownloadProgress;
import com.selvarix.qqemotion.remote.download.model.DownloadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 下载表情操作dao
 */
@Deprecated
public class DownloadProgressDao implements DaoCreator {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Shared instance, created lazily by getInstance().
     */
    private static DownloadProgressDao DownloadProgressDao;

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // online_id is unique, so the select-then-insert paths below keep one row per download.
        // status and progress default to 0 when not given.
        sdb.execSQL("create table if not exists download_progress (" +
                "id integer primary key autoincrement," +
                "online_id bigint not null unique," +
                "status integer not null default 0," +
                "archive_url varchar," +
                "progress integer not null default 0" +
                ")");
    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static DownloadProgressDao getInstance() {
        if (DownloadProgressDao == null) {
            DownloadProgressDao = new DownloadProgressDao();
        }
        return DownloadProgressDao;
    }

    //删除
    public void delete(long onlineId) {
        // An id without a row deletes nothing.
        String where = "online_id=?";
        String[] whereValue = {onlineId + ""};
        MainDatabaseHelper.database.delete("download_progress", where, whereValue);
    }

    /**
     * This also forces the status to running, so a progress report moves a waiting or failed row
     * back to running. It only changes a row that already exists.
     */
    public void updateProgress(long onlineId, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("progress", progress);
        cv.put("status", DownloadStatus.running.getStatus());
        MainDatabaseHelper.database.update("download_progress", cv, "online_id=?", new String[]{onlineId + ""});
    }

    /**
     * Marks the row completed and sets progress to 100, whatever value was last reported.
     */
    public void updateCompleteStatus(long onlineId) {
        ContentValues cv = new ContentValues();
        cv.put("status", DownloadStatus.completed.getStatus());
        cv.put("progress", 100);
        MainDatabaseHelper.database.update("download_progress", cv, "online_id=?", new String[]{onlineId + ""});
    }

    /**
     * A null URL means the lookup failed, so the row is marked failed instead. Otherwise an
     * existing row gets status waitting and the URL and keeps its progress, while a missing row is
     * inserted with progress 0.
     */
    public void updatePkgArchiveUrl(long onlineId, String url) {
        if (url == null) {
            updatePkgDownloadStatus(onlineId, DownloadStatus.failed);
        } else {
            Cursor cursor = MainDatabaseHelper.database.rawQuery("select online_id from download_progress where online_id=?", new String[]{onlineId + ""});
            try {
                if (cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    cv.put("status", DownloadStatus.waitting.getStatus());
                    cv.put("archive_url", url);
                    MainDatabaseHelper.database.update("download_progress", cv, "online_id=?", new String[]{onlineId + ""});
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("online_id", onlineId);
                    cv.put("progress", 0);
                    cv.put("status", DownloadStatus.waitting.getStatus());
                    cv.put("archive_url", url);
                    MainDatabaseHelper.database.insert("download_progress", null, cv);
                }
            } catch (Exception e) {
                // A database error while checking or writing ends the call without changes being
                // reported, and the cursor is still closed in finally.
                return;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Sets the row's status, or inserts a row with progress 0 and no URL when none exists. This
     * lets a status be recorded before any URL is known.
     */
    public void updatePkgDownloadStatus(long onlineId, DownloadStatus status) {
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select online_id from download_progress where online_id=?", new String[]{onlineId + ""});
        try {
            if (!cursor.isClosed() && cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("status", status.getStatus());
                MainDatabaseHelper.database.update("download_progress", cv, "online_id=?", new String[]{onlineId + ""});
            } else {
                ContentValues cv = new ContentValues();
                cv.put("online_id", onlineId);
                cv.put("progress", 0);
                cv.put("status", status.getStatus());
                MainDatabaseHelper.database.insert("download_progress", null, cv);
            }
        } catch (Exception e) {
            return;
        } finally {
            cursor.close();
        }
    }

    //获取未完成的
    public List getNotComtProgress() {
        // Selects the waiting, failed and running rows, leaving out completed and gettingUrl rows.
        // They are ordered by numeric status code, then by insertion id.
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from download_progress where status=" + DownloadStatus.waitting.getStatus()
                + " or status=" + DownloadStatus.failed.getStatus() + " or status=" + DownloadStatus.running.getStatus() + " order by status, id", null);
        List DownloadProgresss = new ArrayList();
        try {
            // On a read error, the rows already built are returned.
            while (cursor.moveToNext()) {
                DownloadProgress DownloadProgress = new DownloadProgress();
                DownloadProgress.setArchiveURL(DBUtils.getValueFromCursor(cursor, "archive_url", String.class));
                DownloadProgress.setId(DBUtils.getValueFromCursor(cursor, "id", Integer.class));
                DownloadProgress.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
                DownloadProgress.setStatus(DBUtils.getValueFromCursor(cursor, "status", Integer.class));
                DownloadProgress.setProgress(DBUtils.getValueFromCursor(cursor, "progress", Integer.class));
                DownloadProgresss.add(DownloadProgress);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return DownloadProgresss;
    }

    public List getGettingArchiveURLIds() {
        // Returns the online ids whose status is gettingUrl, as Long values, with no ordering
        // clause.
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select online_id from download_progress where status=" + DownloadStatus.gettingUrl.getStatus(), null);
        List DownloadProgresss = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                DownloadProgresss.add(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return DownloadProgresss;
    }

    public int getProgress(long onlineId) {
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select progress from download_progress where online_id = ?", new String[]{onlineId + ""});
        // -1 is returned both when no row exists for the id and when reading fails.
        int progress = -1;
        try {
            if (cursor.moveToNext()) {
                progress = DBUtils.getValueFromCursor(cursor, "progress", Integer.class);
            }
        } catch (Exception e) {
            progress = -1;
        } finally {
            cursor.close();
        }
        return progress;
    }

    public Map getAllProgress() {
        // Maps every row's online_id (a Long) to its progress (an Integer), whatever its status.
        // Keys cannot collide because online_id is unique.
        Map progresss = new HashMap();
        String sql = "select online_id, progress from download_progress ";
        Cursor cursor = MainDatabaseHelper.database.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                Integer progress = DBUtils.getValueFromCursor(cursor, "progress", Integer.class);
                progresss.put(DBUtils.getValueFromCursor(cursor, "online_id", Long.class), progress);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return progresss;
    }
}
