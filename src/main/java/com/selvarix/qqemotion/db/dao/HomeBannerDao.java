/*
 * Stores home page banner rows in the home_banner table, each tied to a group id and ordered by a
 * weight. onCreate builds the table, bulkSave and save write rows, queryByGroupId reads them back
 * into HomeBannerInfo objects, and delete and deleteAll remove them. Every method except onCreate
 * uses the shared MainDatabaseHelper.database handle, so it must be open before they run. Because
 * (home_pkg_id, group_id) is unique, inserting the same pair again replaces the earlier row.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.model.BaseItem;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.HomeBannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

@Deprecated
public class HomeBannerDao implements DaoCreator {

    protected Logger logger=LoggerFactory.getLogger(getClass());

    /**
     * Writes the items in list order with weights 0, 1, 2 and so on, storing each item's timestamp
     * as home_pkg_id and its title as banner_cover. Every item must be a BaseItem, or the cast
     * throws and endTransaction rolls back the whole batch. A repeated pair replaces the earlier
     * row, so for items A, B, A the final A row has weight 2.
     */
    public void bulkSave(long groupId,List items)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        try {
            db.beginTransaction();
            int weight=0;
            for (Object itemObj : items) {
                BaseItem item= (BaseItem) itemObj;
                ContentValues values = new ContentValues();
                values.put("group_id",groupId);
                values.put("home_pkg_id", item.getTimestamp());
                values.put("banner_cover", item.getTitle());
                values.put("weight",weight++);
                db.insert("home_banner", null, values);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // On conflict replace deletes the clashing row and inserts a new one, so a replaced banner
        // gets a new autoincrement id.
        String sql="create table if not exists home_banner (id integer primary key autoincrement," +
                "group_id integer not null," +
                "home_pkg_id integer not null," +
                "banner_cover varchar(20) not null," +
                "weight integer not null default 0," +
                "unique (home_pkg_id, group_id) on conflict replace" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    public long save(HomeBannerInfo homeBannerInfo)
    {
        ContentValues values = new ContentValues();
        values.put("group_id",homeBannerInfo.getGroupId());
        values.put("home_pkg_id", homeBannerInfo.getHomePkgId());
        values.put("banner_cover",homeBannerInfo.getBannerCover());
        values.put("weight",homeBannerInfo.getWeight());
        return MainDatabaseHelper.database.insert("home_banner",null,values);
    }

    public List queryByGroupId(long groupId)
    {
        String sql="select * from home_banner where group_id = ?";
        SQLiteDatabase db = MainDatabaseHelper.database;
        // There is no order by, so rows come back in SQLite's own order and must be sorted on
        // weight if order matters. The group id is copied from the argument, not read from the
        // row.
        Cursor cursor=db.rawQuery(sql, new String[]{groupId + ""});
        List returnVal=new ArrayList();
        while (cursor.moveToNext())
        {
            HomeBannerInfo homeBannerInfo = new HomeBannerInfo();
            homeBannerInfo.setGroupId(groupId);
            homeBannerInfo.setBannerCover(DBUtils.getValueFromCursor(cursor, "banner_cover", String.class));
            homeBannerInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
            homeBannerInfo.setHomePkgId(DBUtils.getValueFromCursor(cursor, "home_pkg_id", Long.class));
            homeBannerInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            returnVal.add(homeBannerInfo);
        }
        cursor.close();
        return returnVal;
    }

    public void delete(List ids)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        String sql="delete from home_banner where id in("+ DBUtils.makePlaceholders(ids.size())+")";
        db.execSQL(sql, DBUtils.coverToStringArray(ids));
    }

    public void deleteAll()
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        String sql="delete from home_banner";
        // AUTOINCREMENT counters are not reset by this delete, so rows added later keep getting
        // higher ids.
        db.execSQL(sql);
    }
}
