/*
 * Checks MainDatabaseHelper at version 19, both on a fresh database and when upgrading an old.db
 * written at versions 8 and 11. writeOld uses a plain SQLiteOpenHelper to build the tables an old
 * version had and stamp its version; MainDatabaseHelper then opens the same file and must end with
 * every table in TABLES. Each test puts its database into the static MainDatabaseHelper.database
 * so that DaoFactory's DAOs use it, and tearDown closes and clears that field.
 */
package com.selvarix.qqemotion.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.emotion.entity.EmotionEntity;
import com.selvarix.qqemotion.db.dao.HeBBSDao;
import com.selvarix.qqemotion.db.dao.HeClassifyDao;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.db.dao.PackageInfoDao;
import com.selvarix.qqemotion.db.orm.ORMProcessor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainDatabaseHelperTest {

    /** The tables of MainDatabaseHelper's DAOs, in the order of its daoCreators. */
    static final List<String> TABLES = Arrays.asList("package_info", "he_package", "he_classify", "he_bbs",
            "emotion_classify", "recent_emotion", "star_emotion", "star_package", "statistic", "emotions");

    @After
    public void tearDown() {
        // The static field is shared by every test, so it is closed and nulled to keep one test's
        // database from leaking into the next.
        if (MainDatabaseHelper.database != null) MainDatabaseHelper.database.close();
        MainDatabaseHelper.database = null;
    }

    static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // Lists user tables from sqlite_master; containsAll then ignores any extra tables SQLite
        // or the helper keeps.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    @Test
    public void freshDatabaseHasEveryTable() {
        SQLiteDatabase db = new MainDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The DAOs below use the static database, so it must be set before calling DaoFactory.
        MainDatabaseHelper.database = db;
        assertEquals(19, db.getVersion());
        assertTrue(tables(db).toString(), tables(db).containsAll(TABLES));

        // emotions is keyed by emot_id: the same emotion stored twice is one row.
        DaoFactory.createEmotionDao().insert(new EmotionEntity(7L, "t.jpg", null, "a.gif", 0));
        DaoFactory.createEmotionDao().insert(new EmotionEntity(7L, "t.jpg", null, "a.gif", 0));
        assertEquals(1, DaoFactory.createEmotionDao().queryAll(RuntimeEnvironment.getApplication()).size());
    }

    /** Version 8 had only package_info; every later table comes from the DAOs' upgrade steps. */
    @Test
    public void upgradeFromVersion8() {
        writeOld(8);
        // The named constructor opens old.db instead of the default file, so the helper upgrades
        // what writeOld left there.
        SQLiteDatabase db = new MainDatabaseHelper(RuntimeEnvironment.getApplication(), "old.db").getWritableDatabase();
        MainDatabaseHelper.database = db;
        assertEquals(19, db.getVersion());
        assertTrue(tables(db).toString(), tables(db).containsAll(TABLES));
        assertPackageRoundTrip();
    }

    /** Version 11's he_package lacks update_time, desc and related_lists, which the upgrade adds. */
    @Test
    public void upgradeFromVersion11() {
        // The given statement recreates version 11's he_package without update_time, desc and
        // related_lists; package_info, the classify table and the BBS table come from writeOld.
        writeOld(11, "create table he_package (id integer primary key autoincrement, aid integer not null,"
                + " cover varchar(255) not null, name varchar(255), watch_num integer, animation tinyint default 0,"
                + " classify varchar(255), intro varchar(255), emotions varchar(255), weight integer default 2147483647,"
                + " banner_cover varchar(255))");
        SQLiteDatabase db = new MainDatabaseHelper(RuntimeEnvironment.getApplication(), "old.db").getWritableDatabase();
        MainDatabaseHelper.database = db;
        assertTrue(tables(db).toString(), tables(db).containsAll(TABLES));
        assertPackageRoundTrip();
    }

    /** Writes old.db at an old version: package_info, the tables that version already had, and sql. */
    private static void writeOld(final int version, final String... sql) {
        SQLiteOpenHelper old = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "old.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new PackageInfoDao().onCreate(db);
                // Versions above 9 already had the classify table and above 10 the BBS table; at
                // version 8 only package_info is created.
                if (version > 9) ORMProcessor.create(db, HeClassifyDao.ClassifyInfo.class);
                if (version > 10) ORMProcessor.create(db, HeBBSDao.BBSInfo.class);
                for (String s : sql) db.execSQL(s);
            }

            // onUpgrade is empty because old.db is only created here, never upgraded.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase runs onCreate and stamps the version; closing afterwards releases
        // the file for MainDatabaseHelper.
        assertEquals(version, old.getWritableDatabase().getVersion());
        old.close();
    }

    private static void assertPackageRoundTrip() {
        HePackageDao.PackageInfo info = new HePackageDao.PackageInfo();
        info.aid = 42;
        info.cover = "c.jpg";
        // relatedLists is set and read back to show that the upgraded he_package holds a
        // related_lists column.
        info.relatedLists = "[]";
        DaoFactory.createHePackageDao().saveOrUpdate(info);
        HePackageDao.PackageInfo read = DaoFactory.createHePackageDao().query(42);
        assertNotNull(read);
        assertEquals("c.jpg", read.cover);
        assertEquals("[]", read.relatedLists);
    }
}
