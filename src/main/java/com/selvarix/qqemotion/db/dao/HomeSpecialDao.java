/*
 * Manages home page special entries through the ORM layer: the nested HomeSpecial class defines
 * the home_special table through its @Table and @Column annotations, and ORMProcessor creates,
 * fills, reads and clears that table. cleanAndBulkSave replaces the whole table content, and query
 * returns rows sorted on weight. onUpgrade adds the show_type column to databases from before
 * version 8.
 */
package com.selvarix.qqemotion.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.List;

import org.slf4j.Logger;

@Deprecated
public class HomeSpecialDao implements DaoCreator,DaoUpgrade {

    public static final String TABLE_NAME="home_special";
    protected Logger logger=LoggerFactory.getLogger(getClass());

    /**
     * Both paths delete every row before saving the new list. With isRefresh, the clear and all
     * inserts share one transaction; if a SQLiteException occurs it is logged, and endTransaction
     * then rolls everything back, so the previous rows survive. Without isRefresh, no transaction
     * is opened here.
     */
    public void cleanAndBulkSave(List<HomeSpecial> homeSpecials,boolean isRefresh)
    {
        if (isRefresh)
        {
            MainDatabaseHelper.database.beginTransaction();
            try {
                clean();
                for (HomeSpecial homeSpecial : homeSpecials) {
                    save(homeSpecial);
                }
                MainDatabaseHelper.database.setTransactionSuccessful();
            } catch (SQLiteException e) {
                logger.error("", e);
            } finally {
                MainDatabaseHelper.database.endTransaction();
            }
        }
        else
        {
            clean();
            for (HomeSpecial homeSpecial : homeSpecials) {
                save(homeSpecial);
            }
        }
    }

    public void clean()
    {
        ORMProcessor.deleteAll(HomeSpecial.class);
    }

    public List<HomeSpecial> query()
    {
        return ORMProcessor.queryAll(HomeSpecial.class, "weight");
    }

    public void save(HomeSpecial homeSpecial)
    {
        ORMProcessor.insert(homeSpecial);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ORMProcessor.create(sqLiteDatabase,HomeSpecial.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(newVersion>oldVersion)
        {
            // Upgrading from version 7 to 9 runs this block, while a database already at version 8
            // or later skips it. The new column defaults to 0 (ShowType.SINGLE). Then one row,
            // whichever the unordered limit 1 subquery picks, is set to 1 (ShowType.ROLL).
            if(oldVersion<8)
            {
                sqLiteDatabase.execSQL("alter table home_special add show_type " + Column.SQLType.tinyint.name() + " default 0");
                sqLiteDatabase.execSQL("update home_special set show_type = 1 where id = (select id from home_special limit 1)");
            }
        }
    }

    @Table("home_special")
    public static class HomeSpecial {

        @Column(PrimaryKey = true,AutoIncrement = true)
        public long id;

        @Column(NotNull = true,Type = Column.SQLType.tinyint,TypeParam = 1,Default = "0")
        public int type;

        @Column(Default = "")
        public String title;

        @Column(Default = "0",NotNull = true,Type = Column.SQLType.tinyint,TypeParam = 1)
        public int showType;

        @Column(Name = "cover_url",NotNull = true)
        public String coverUrl;

        /**
         * Stored as a reference to a PackageListDao.PackageList row rather than as inline data.
         */
        @Column(ForeignKey = PackageListDao.PackageList.class)
        public PackageListDao.PackageList list;

        @Column(NotNull = true,Default = "9999",Type = Column.SQLType.integer)
        public int weight;

        @Column(Default = "0")
        public long onlinePkgId;

        /**
         * value is the number kept in showType; ROLL's 1 is what the version 8 upgrade writes.
         */
        public enum ShowType
        {
            SINGLE(0),
            ROLL(1);

            public final int value;

            ShowType(int value)
            {
                this.value=value;
            }
        }

        /**
         * value is the number kept in the type column.
         */
        public enum Type
        {
            LIST(0),
            PAGE(1);

            public final int value;

            Type(int value)
            {
                this.value=value;
            }
        }
    }
}
