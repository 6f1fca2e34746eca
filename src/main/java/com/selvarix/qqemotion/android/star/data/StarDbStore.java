/*
 * Keeps the user's starred emotions and packages in two SQLite tables on the shared
 * MainDatabaseHelper.database, each row stamped with its star time so lists come back newest
 * first. Emotion keys go through normalizeEmotion before every write and lookup, so "smile" and
 * "/smile" name the same row. Each removal also tells StarService, while an add does so only when
 * sync is true. onCreate and onUpgrade create the same two tables, so the helper adds them to new
 * installs and to databases at version 14 or below.
 */
package com.selvarix.qqemotion.android.star.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.star.service.StarService;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

public class StarDbStore implements StarStore, DaoCreator, DaoUpgrade {

    /**
     * Adds a leading slash unless one is there: "a.gif" becomes "/a.gif", while "/a.gif" is kept;
     * a null argument throws NullPointerException from startsWith.
     */
    private String normalizeEmotion(String em){
        return em.startsWith("/") ? em : "/" + em;
    }

    @Override
    public List getStarredEmotions(Context context) {
        // Ordering by star_time DESC puts the most recently starred emotion first; the list holds
        // the emotion strings as stored, with the slash.
        Cursor cursor = MainDatabaseHelper.database.query("star_emotion", new String[] {"emotion"}, null, null, null, null,  "star_time DESC");

        List<String> res = new ArrayList<String>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                res.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }

        return res;
    }

    @Override
    public void removeStarredPackage(Context context, int id) {
        MainDatabaseHelper.database.delete("star_package", "package_id= ? ",  new String[]{"" + id});
        StarService.unstarPackage(context, id);
    }

    @Override
    public void addStarredPackage(Context context, long packageId, boolean sync) {

        ContentValues values = new ContentValues(2);
        values.put("package_id", packageId);
        values.put("star_time", System.currentTimeMillis());

        // Both tables declare their key UNIQUE, so inserting an id that is already starred fails,
        // insert returns -1 and the old star_time stays; the sync call below still runs after such
        // a failed insert.
        MainDatabaseHelper.database.insert("star_package", null,  values);
        if (sync) StarService.starPackage(context, packageId);
    }

    @Override
    public void removeStarredEmotion(Context context, String emotion) {
        emotion = normalizeEmotion(emotion);
        MainDatabaseHelper.database.delete("star_emotion", "emotion = ? ", new String[]{emotion });
        StarService.unstarEmotion(context, emotion);
    }

    @Override
    public void addStarredEmotion(Context context, String emotion, boolean sync) {
        emotion = normalizeEmotion(emotion);
        ContentValues values = new ContentValues(2);
        values.put("emotion", emotion);
        values.put("star_time", System.currentTimeMillis());
        MainDatabaseHelper.database.insert("star_emotion", null, values);
        if (sync) StarService.starEmotion(context, emotion);
    }

    @Override
    public boolean isPackageStarred(long packageId) {
        // The long id goes into the where clause as text; moveToFirst returns true only when at
        // least one row matched.
        Cursor cursor = MainDatabaseHelper.database.query("star_package", new String[]{"package_id"}, "package_id=" + packageId, null, null, null, "star_time DESC");
        boolean ret = cursor.moveToFirst();
        cursor.close();
        return ret;
    }

    @Override
    public boolean isEmotionStarred(String emotion) {
        emotion = normalizeEmotion(emotion);
        Cursor cursor = MainDatabaseHelper.database.query("star_emotion", new String[]{"emotion"}, "emotion = ? ", new String[]{emotion}, null, null ,"star_time DESC");
        boolean ret = cursor.moveToFirst();
        cursor.close();
        return ret;
    }

    @Override
    public List getStarredPackages(Context context) {
        Cursor cursor = MainDatabaseHelper.database.query("star_package", new String[]{"package_id"}, null, null, null, null, "star_time DESC");
        List<HePackageDao.PackageInfo> list = new ArrayList<HePackageDao.PackageInfo>(cursor.getCount());
        try {
            HePackageDao dao = DaoFactory.createHePackageDao();
            while (cursor.moveToNext()) {
                // Each stored id is narrowed to int and looked up through HePackageDao, so the
                // list holds one query result per row, in star order.
                list.add(dao.query((int) cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS star_emotion (_id INTEGER PRIMARY KEY AUTOINCREMENT, emotion VARCHAR NOT NULL UNIQUE, star_time INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS star_package (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER NOT NULL UNIQUE, star_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any upgrade from version 14 or below; IF NOT EXISTS leaves tables that already
        // exist untouched.
        if (oldVersion <= 14) {
            db.execSQL("CREATE TABLE IF NOT EXISTS star_emotion (_id INTEGER PRIMARY KEY AUTOINCREMENT, emotion VARCHAR NOT NULL UNIQUE, star_time INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS star_package (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER NOT NULL UNIQUE, star_time INTEGER NOT NULL)");
        }
    }
}
