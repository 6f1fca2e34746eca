/*
 * Stores home page windows in home_window through the ORM layer, with the table and its columns
 * defined by the annotated HomeWindow class. Reads go through ORMProcessor.queryAll ordered by
 * weight. bulkSave instead builds its own INSERT ... SELECT ... UNION ALL statement, so a whole
 * batch is written by one execSQL call.
 */
package com.selvarix.qqemotion.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeWindowDao implements DaoCreator,DaoUpgrade {

    public void save(HomeWindow window)
    {
        ORMProcessor.insert(window);
    }

    // Inserts all windows in one statement; they all share the list saved from the first window.
    public void bulkSave(List<HomeWindow> windows)
    {
        // A null or empty list returns without touching the database.
        if(windows==null || windows.size()<=0)return;
        // Lists attached to windows after the first are never inserted.
        long listId=ORMProcessor.insert(windows.get(0).list);
        List<Object> args=new ArrayList<Object>();
        String sql="INSERT INTO home_window (online_pkg_id, title, cover_url, list_id, weight)";
        HomeWindow w=windows.get(0);
        // The numbers are spliced into the SQL text, while title and cover go in as bound
        // arguments. String.valueOf turns a null title into the text null, so the NOT NULL rule
        // still holds. Three windows give one SELECT, two UNION ALL parts and six arguments.
        sql+="SELECT "+w.onlinePkgId+" AS online_pkg_id, ? AS title, ? AS cover_url, "+listId+" AS list_id, "+w.weight +" AS weight ";
        args.add(String.valueOf(w.title));
        args.add(String.valueOf(w.coverUrl));

        for (HomeWindow window : windows.subList(1, windows.size())) {
            // UNION ALL keeps identical rows, so two windows with the same package, title, cover and
            // weight each insert their own row.
            sql+="UNION ALL SELECT "+window.onlinePkgId+", ?, ?, "+listId+", "+window.weight+" ";
            args.add(String.valueOf(window.title));
            args.add(String.valueOf(window.coverUrl));
        }
        MainDatabaseHelper.database.execSQL(sql, args.toArray()) ;
    }

    public void clean()
    {
        MainDatabaseHelper.database.delete("home_window", null, null);
    }

    public List<HomeWindow> query()
    {
        return ORMProcessor.queryAll(HomeWindow.class, "weight");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        ORMProcessor.create(sqLiteDatabase,HomeWindow.class);
    }

    /**
     * Empty, so a version change leaves home_window as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Table("home_window")
    public static class HomeWindow {

        @Column(PrimaryKey = true,AutoIncrement = true)
        public long id;

        @Column(NotNull = true)
        public long onlinePkgId;

        @Column(Default = "",Name = "cover_url",NotNull = true)
        public String coverUrl;

        @Column(NotNull = true)
        public String title;

        @Column(ForeignKey = PackageListDao.PackageList.class)
        public PackageListDao.PackageList list;

        @Column(NotNull = true,Default = "9999")
        public int weight;
    }
}
