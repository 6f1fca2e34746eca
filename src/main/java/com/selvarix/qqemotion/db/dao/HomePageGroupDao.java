/*
 * Holds home page groups in home_page_group, each with a local id, an online id, a name and a
 * weight. save writes rows one at a time. They are read either all at once ordered by weight, or
 * singly by online id, and removed by a list of ids or all together. Every method except onCreate
 * uses the shared MainDatabaseHelper.database handle.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.HomePageGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

@Deprecated
public class HomePageGroupDao implements DaoCreator {

    protected Logger logger=LoggerFactory.getLogger(getClass());

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // There is no unique constraint on online_id, so saving the same online group twice
        // creates two rows.
        String sql="create table if not exists home_page_group (id integer primary key autoincrement," +
                "online_id integer not null," +
                "name varchar(20) not null ," +
                "weight integer not null default 0" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    public long save(HomePageGroupInfo homePageGroup)
    {
        ContentValues values = new ContentValues();
        values.put("name",homePageGroup.getName());
        values.put("weight",homePageGroup.getWeight());
        values.put("online_id", homePageGroup.getOnlineId());
        return MainDatabaseHelper.database.insert("home_page_group",null,values);
    }

    public List queryAll()
    {
        // Sorts by ascending weight, so weight 0 comes first; rows with equal weight have no fixed
        // order.
        String sql="select * from home_page_group order by weight";
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery(sql,null);
        List returnVal=new ArrayList();
        while (cursor.moveToNext())
        {
            HomePageGroupInfo homePageGroupInfo = new HomePageGroupInfo();
            homePageGroupInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            homePageGroupInfo.setName(DBUtils.getValueFromCursor(cursor, "name", String.class));
            homePageGroupInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
            homePageGroupInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
            returnVal.add(homePageGroupInfo);
        }
        cursor.close();
        return returnVal;
    }

    public void delete(List ids)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        // execSQL binds one value per placeholder, so the placeholder count taken from ids.size()
        // must match the length of the array from coverToStringArray.
        String sql="delete from home_page_group where id in("+ DBUtils.makePlaceholders(ids.size())+")";
        db.execSQL(sql, DBUtils.coverToStringArray(ids));
    }

    public void deleteAll()
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        String sql="delete from home_page_group";
        db.execSQL(sql);
    }

    /**
     * Never returns null: when no row has this online id, the caller gets a fresh
     * HomePageGroupInfo with no fields filled from the database. If several rows share the online
     * id, only the first row the cursor yields is read.
     */
    public HomePageGroupInfo query(long onlineId)
    {
        SQLiteDatabase db = MainDatabaseHelper.database;
        Cursor cursor=db.rawQuery("select * from home_page_group where online_id=?",new String[]{
                onlineId+""
        });
        HomePageGroupInfo pageGroupInfo = new HomePageGroupInfo();
        if (cursor.moveToNext())
        {
            pageGroupInfo.setId(DBUtils.getValueFromCursor(cursor, "id", Long.class));
            pageGroupInfo.setName(DBUtils.getValueFromCursor(cursor, "name", String.class));
            pageGroupInfo.setWeight(DBUtils.getValueFromCursor(cursor, "weight", Integer.class));
            pageGroupInfo.setOnlineId(DBUtils.getValueFromCursor(cursor, "online_id", Long.class));
        }
        cursor.close();
        return pageGroupInfo;
    }

}
