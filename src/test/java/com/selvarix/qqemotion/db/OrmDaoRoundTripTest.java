/*
 * Checks that the DAOs built by DaoFactory store and read rows in the app database that
 * MainDatabaseHelper opens. setUp puts a writable database into the static
 * MainDatabaseHelper.database field before each test, and tearDown closes and clears it, so each
 * test starts on an open database. The package test saves, reads, partly updates and reads again a
 * package row, both by aid and by name. The recent test inserts, merges a duplicate, lists and
 * deletes recent emotions by file name.
 */
package com.selvarix.qqemotion.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.recent.db.RecentEmotDao;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Round trips through tables that ORMProcessor creates from annotated models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrmDaoRoundTripTest {

    @Before
    public void setUp() {
        // @Config runs a plain Application, so this is where the static handle the DAOs use gets
        // set.
        MainDatabaseHelper.database = new MainDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void tearDown() {
        MainDatabaseHelper.database.close();
        // Clearing the field after close leaves no closed handle for the next test to find.
        MainDatabaseHelper.database = null;
    }

    @Test
    public void hePackageSaveQueryUpdate() {
        HePackageDao dao = DaoFactory.createHePackageDao();
        HePackageDao.PackageInfo info = new HePackageDao.PackageInfo();
        info.aid = 5;
        info.name = "cats";
        info.cover = "cats.jpg";
        info.watchNum = 3;
        // aid 5 is the key that query(5) reads the row back by.
        dao.saveOrUpdate(info);

        HePackageDao.PackageInfo read = dao.query(5);
        assertEquals("cats", read.name);
        assertEquals(3, read.watchNum);

        // An update writes only what is set, so the name stays.
        HePackageDao.PackageInfo update = new HePackageDao.PackageInfo();
        update.aid = 5;
        update.watchNum = 9;
        update.emotions = "[{\"u\":\"a.gif\"}]";
        // Same aid 5, so this changes the row saved above instead of adding one; name and cover
        // are left unset.
        dao.saveOrUpdate(update);

        read = dao.query(5);
        assertEquals("cats", read.name);
        assertEquals(9, read.watchNum);
        // The test expects updateTime to be filled in by the save although it set none, and
        // shouldUpdateEmotions to turn false once emotions holds a list.
        assertTrue(read.updateTime > 0);
        assertFalse(read.shouldUpdateEmotions());
        // queryByName finds the same row through the name kept from the first save.
        assertEquals(5, dao.queryByName("cats").aid);
    }

    @Test
    public void recentEmotionsInsertQueryDelete() {
        RecentEmotDao dao = DaoFactory.createRecentEmotDao();
        RecentEmotDao.RecentEmotion first = new RecentEmotDao.RecentEmotion("a.gif");
        first.useTime = 1000;
        dao.insert(first);
        dao.insert(new RecentEmotDao.RecentEmotion("b.gif"));
        // insert writes the generated row id back into the object it was given.
        assertTrue(first._id > 0);

        // The same file name is stored once.
        dao.insert(new RecentEmotDao.RecentEmotion("a.gif"));
        List all = dao.queryAll();
        assertEquals(2, all.size());
        // The test expects b.gif at the head of the list, although a.gif was inserted first and
        // then inserted again.
        assertEquals("b.gif", ((RecentEmotDao.RecentEmotion) all.get(0)).getRecentUrl());
        assertTrue(dao.isExist("a.gif"));

        dao.delete("a.gif");
        assertFalse(dao.isExist("a.gif"));
        // Only b.gif is left after the delete.
        assertEquals(1, dao.queryAll().size());
    }
}
