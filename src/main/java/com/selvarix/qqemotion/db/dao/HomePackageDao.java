/*
 * Keeps home page packages in the home_package table, keyed by an autoincrement id and unique per
 * (online_id, group_id). Rows arrive three ways: save(HomePackageInfo) with the caller's group and
 * weight, bulkSave for a whole group with weights taken from list position, and
 * save(HomePackageItem), which files the package under group -1. Reads map each row's columns back
 * onto HomePackageInfo through DBUtils.getValueFromCursor, and delete and deleteAll remove rows.
 * Every method except onCreate uses the shared MainDatabaseHelper.database handle.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.model.HomePackageItem;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.HomePackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

@Deprecated
public class HomePackageDao implements DaoCreator {

    protected Logger logger=LoggerFactory.getLogger(getClass());

    /**
     * This is a plain insert, so the table's replace rule applies: saving an existing (online_id,
     * group_id) pair removes the old row, and the returned id belongs to the new row.
     */
    public long save(HomePackageInfo info)
    {
        ContentValues values = new ContentValues();
        values.put("online_id",info.getOnlineId());
        values.put("group_id",info.getGroupId());
        values.put("name",info.getName());
        values.put("cover", info.getCover());
        values.put("weight", info.getWeight());
        return MainDatabaseHelper.database.insert("home_package", null, values);
    }

    /**
     * INSERT OR IGNORE overrides the table's replace rule, so when an online_id repeats within the
     * group the first row is kept and later ones are dropped, though they still use up a weight.
     * For [P, Q, P] the stored rows are P with weight 0 and Q with weight 1. A failed cast to
     * HomePackageItem throws, and endTransaction then rolls back the whole batch.
     */
    public void bulkSave(long groupId,List items)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        db.beginTransaction();
        try {
            int weight=0;
            for (Object obj : items) {
                HomePackageItem item = (HomePackageItem) obj;
                ContentValues values = new ContentValues();
                values.put("online_id", item.getOnlineId());
                values.put("group_id",groupId);
                values.put("name",item.getName());
                values.put("cover",item.getCover());
                values.put("weight",weight++);
                db.insertWithOnConflict("home_package", null, values,SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The replace rule applies only to statements without their own conflict mode; the OR
        // IGNORE inserts in bulkSave and save(HomePackageItem) override it.
        String sql="create table if not exists home_package (id integer primary key autoincrement," +
                "online_id bigint not null," +
                "group_id integer not null,"+
                "name varchar(20) not null," +
                "cover varchar(20) not null," +
                "weight integer not null default 0," +
                "unique (online_id, group_id) on conflict replace" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }
    
    public List queryAll()
    {
        // There is no order by, so rows come back in SQLite's order rather than by weight.
        String sql="select * from home_package";
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery(sql,null);
        List returnVal=new ArrayList();
        while (cursor.moveToNext())
        {
            HomePackageInfo homePackageInfo = new HomePackageInfo();
            homePackageInfo.setCover(DBUtils.getValueFromCursor(cursor, "cover", String.class));
            homePackageInfo.setGroupId(DBUtils.getValueFromCursor(cursor, "group_id", Long.class));
            homePackageInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            homePackageInfo.setName(DBUtils.getValueFromCursor(cursor, "name", String.class));
            homePackageInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            homePackageInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
            returnVal.add(homePackageInfo);
        }
        cursor.close();
        return returnVal;
    }

    
    public List queryByGroupId(long groupId)
    {
        // The group id is bound as a string, but group_id's integer affinity converts the bound
        // value before comparing, so numeric rows still match.
        String sql="select * from home_package where group_id = ?";
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery(sql,new String[]{groupId+""});
        List returnVal=new ArrayList();
        while (cursor.moveToNext())
        {
            HomePackageInfo homePackageInfo = new HomePackageInfo();
            homePackageInfo.setCover(DBUtils.getValueFromCursor(cursor, "cover", String.class));
            homePackageInfo.setGroupId(DBUtils.getValueFromCursor(cursor, "group_id", Long.class));
            homePackageInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            homePackageInfo.setName(DBUtils.getValueFromCursor(cursor, "name", String.class));
            homePackageInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            homePackageInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
            returnVal.add(homePackageInfo);
        }
        cursor.close();
        return returnVal;
    }

    public void delete(List ids)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        String sql="delete from home_package where id in("+ DBUtils.makePlaceholders(ids.size())+")";
        db.execSQL(sql, DBUtils.coverToStringArray(ids));
    }

    public void deleteAll()
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        String sql="delete from home_package";
        db.execSQL(sql);
    }

    /**
     * Returns null when no row has this id. Since id is the primary key, at most one row can
     * match.
     */
    public HomePackageInfo queryById(long id)
    {
        String sql="select * from home_package where id = ?";
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery(sql, new String[]{id + ""});
        HomePackageInfo homePackageInfo=null;
        if (cursor.moveToNext())
        {
            homePackageInfo = new HomePackageInfo();
            homePackageInfo.setCover(DBUtils.getValueFromCursor(cursor, "cover", String.class));
            homePackageInfo.setGroupId(DBUtils.getValueFromCursor(cursor, "group_id", Long.class));
            homePackageInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            homePackageInfo.setName(DBUtils.getValueFromCursor(cursor, "name", String.class));
            homePackageInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            homePackageInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
        }
        cursor.close();
        return homePackageInfo;
    }

    /**
     * Stores the item under group -1 with INSERT OR IGNORE. If that online_id already exists in
     * group -1, the existing row stays untouched and the call returns -1, the same value Android
     * returns on failure.
     */
    public long save(HomePackageItem item)
    {
        ContentValues values = new ContentValues();
        values.put("online_id", item.getOnlineId());
        values.put("group_id",-1);
        values.put("name",item.getName());
        values.put("cover",item.getCover());
        values.put("weight",item.getWeight());
        return MainDatabaseHelper.database.insertWithOnConflict("home_package", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

}
