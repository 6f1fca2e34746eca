/*
 * Defines the package_list table, the target of the foreign key on PackageInfo.list. onCreate
 * builds it from the PackageList annotations, giving each row a local autoincrement id and a
 * unique onlineId, and onUpgrade changes nothing for any version.
 */
package com.selvarix.qqemotion.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

/**
 * @deprecated
 */
@Deprecated
public class PackageListDao implements DaoCreator,DaoUpgrade{

    @Override
    public void onCreate(SQLiteDatabase db) {
        ORMProcessor.create(db,PackageList.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Table("package_list")
    public static class PackageList {

        @Column(AutoIncrement = true, PrimaryKey = true)
        public long id;

        @Column(Unique = true)
        public long onlineId;
    }
}
