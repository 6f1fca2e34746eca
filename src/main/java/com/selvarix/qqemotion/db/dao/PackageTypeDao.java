/*
 * Stores package categories in the package_type table, whose schema onCreate writes as plain SQL
 * with a unique online_id. Categories can be added one at a time, in bulk, or by wiping and
 * refilling the table inside one transaction, and they are read back sorted by weight. Every call
 * goes through MainDatabaseHelper.database.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DBUtils;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.model.PackageType;

import java.util.ArrayList;
import java.util.List;

/**
 * @deprecated
 */
@Deprecated
public class PackageTypeDao implements DaoCreator {

    public void delete(List ids) {
        // Deletes by local id, binding one placeholder per element of ids.
        MainDatabaseHelper.database.execSQL("delete from package_type where id in ("+DBUtils.makePlaceholders(ids.size())+")",DBUtils.coverToStringArray(ids));
    }

    /**
     * 插入一个分类
     * @param packageType
     */
    public void save(PackageType packageType){
        // A plain insert with no conflict clause, so a duplicate online_id surfaces as a
        // constraint exception to the caller, unlike bulkSave.
        MainDatabaseHelper.database.execSQL("insert into package_type (online_id, name, weight, icon) values (?, ?, ?, ?)",new Object[]{
                packageType.getOnlineId(),packageType.getName(),packageType.getWeight(),packageType.getIcon()
        });
    }

    public void deleteAll() {
        MainDatabaseHelper.database.execSQL("delete from package_type");
    }

    public void bulkSave(List<PackageType> packageTypes){
        SQLiteDatabase db = MainDatabaseHelper.database;
        try{
            db.beginTransaction();
            for(PackageType pt : packageTypes){
                ContentValues values = new ContentValues();
                values.put("name",pt.getName());
                values.put("online_id",pt.getOnlineId());
                values.put("weight",pt.getWeight());
                values.put("icon",pt.getIcon());
                // CONFLICT_IGNORE keeps the stored row for a category whose online_id already
                // exists; the rest of the batch is still inserted.
                db.insertWithOnConflict("package_type",null,values,SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            // Exceptions are swallowed here. If one came before setTransactionSuccessful,
            // endTransaction rolls back every insert made by this call.
            db.endTransaction();
        }
    }

    public void cleanAndSave(List<PackageType> packageTypes){
        SQLiteDatabase db = MainDatabaseHelper.database;
        try{
            db.beginTransaction();
            // The delete and the refill share one transaction, so a failure anywhere restores the
            // previous categories instead of leaving the table empty.
            db.execSQL("delete from package_type");
            for(PackageType pt : packageTypes){
                ContentValues values = new ContentValues();
                values.put("name",pt.getName());
                values.put("online_id",pt.getOnlineId());
                values.put("weight",pt.getWeight());
                values.put("icon",pt.getIcon());
                db.insertWithOnConflict("package_type",null,values,SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){

        }finally {
            db.endTransaction();
        }
    }

    /**
     * 查询出所有分类
     *
     * @return
     */
    public List<PackageType> queryPackageTypes() {
        // Rows are ordered by weight ascending, and each becomes one PackageType that also carries
        // its local id.
        Cursor cursor = MainDatabaseHelper.database.rawQuery("select * from package_type order by weight", null);
        List<PackageType> packageTypes = new ArrayList<PackageType>();
        while (cursor.moveToNext()){
            PackageType pt = new PackageType();
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            pt.setId(id);
            pt.setName(cursor.getString(cursor.getColumnIndex("name")));
            pt.setOnlineId(cursor.getLong(cursor.getColumnIndex("online_id")));
            pt.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            pt.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            packageTypes.add(pt);
        }
        cursor.close();
        return packageTypes;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name and icon are declared as varchar(20), but SQLite does not enforce declared lengths.
        db.execSQL("create table if not exists package_type (id integer primary key autoincrement," +
                "online_id bigint not null unique," +
                "name varchar(20) not null," +
                "icon varchar(20) not null," +
                "weight integer not null default 0)");
    }
}
