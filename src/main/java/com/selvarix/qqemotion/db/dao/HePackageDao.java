package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

/**
 * 表情包数据表
 */
public class HePackageDao implements DaoCreator, DaoUpgrade {

    private final static Logger logger = LoggerFactory.getLogger(HePackageDao.class.getSimpleName());

    public static final String TABLE_NAME = "he_package";

    @Override
    public void onCreate(SQLiteDatabase database) {
        ORMProcessor.create(database, HePackageDao$PackageInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is a separate if, not an else-if, so upgrading from an older version runs
        // every later step in order. A new column needs its own block, guarded by the last version
        // that lacks it.
        if (oldVersion <= 8) {
            ORMProcessor.create(db, HePackageDao$PackageInfo.class);
        }
        if (oldVersion <= 11) {
            // Existing rows get update_time 0, so shouldUpdateEmotions reports them as stale on
            // first read.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + "update_time integer DEFAULT \"0\";");
        }
        if (oldVersion <= 13) {
            db.execSQL("ALTER TABLE he_package ADD COLUMN desc varchar DEFAULT \"\"");
        }
        if (oldVersion <= 17) {
            db.execSQL("ALTER TABLE he_package ADD COLUMN related_lists varchar DEFAULT \"\"");
        }
    }

    /**
     * Reads from the cursor's current position to the end. The cursor is always closed, even when
     * mapping throws, so the caller must not reuse it.
     */
    public static List<HePackageDao$PackageInfo> getListFromCursor(Cursor cursor) {
        try {
            List<HePackageDao$PackageInfo> list = new ArrayList<HePackageDao$PackageInfo>();
            while (cursor.moveToNext()) {
                list.add(getObjFromCursor(cursor));
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the current row. The cursor must include every column listed, because getColumnIndex
     * returns -1 for a missing one. animation is stored as 0 or 1.
     */
    private static HePackageDao$PackageInfo getObjFromCursor(Cursor cursor) {
        HePackageDao$PackageInfo info = new HePackageDao$PackageInfo();
        info.id = cursor.getInt(cursor.getColumnIndex("id"));
        info.aid = cursor.getInt(cursor.getColumnIndex("aid"));
        info.cover = cursor.getString(cursor.getColumnIndex("cover"));
        info.name = cursor.getString(cursor.getColumnIndex("name"));
        info.desc = cursor.getString(cursor.getColumnIndex("desc"));
        info.watchNum = cursor.getInt(cursor.getColumnIndex("watch_num"));
        info.classify = cursor.getString(cursor.getColumnIndex("classify"));
        info.intro = cursor.getString(cursor.getColumnIndex("intro"));
        info.animation = cursor.getInt(cursor.getColumnIndex("animation")) == 1;
        info.emotions = cursor.getString(cursor.getColumnIndex("emotions"));
        info.weight = cursor.getInt(cursor.getColumnIndex("weight"));
        info.bannerCover = cursor.getString(cursor.getColumnIndex("banner_cover"));
        info.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        info.relatedLists = cursor.getString(cursor.getColumnIndex("related_lists"));
        return info;
    }

    /**
     * Returns distinct packages whose aid is in pkgIds, with one bound argument per id. Ordering
     * comes from a CASE on aid built from the list. An empty list leaves the IN clause empty and
     * applies no ordering. The caller closes the cursor.
     */
    public Cursor query(List<Integer> pkgIds) {
        //包含pkgId的排列类似 "1","2"
        String[] pkgIdsArr = new String[pkgIds.size()];

        int i = 0;
        for (Integer pkgId : pkgIds) {
            pkgIdsArr[i] = "" + pkgId;
            i++;
        }

        return MainDatabaseHelper.writableDatabase.query(true, TABLE_NAME, null, " aid IN ( " + (pkgIdsArr.length > 0 ? StringUtil.makePlaceholders(pkgIds.size()) : "") + " ) ", pkgIdsArr, null, null, pkgIds.size() > 0 ? " CASE aid " + StringUtil.makeCaseClause(pkgIds) : null, null);
    }

    public HePackageDao$PackageInfo query(int aid) {
        Cursor cursor = null;
        try {
            // Results are ordered by weight ascending, so if several rows share an aid, the one
            // with the lowest weight is returned.
            cursor = MainDatabaseHelper.writableDatabase.query(true, TABLE_NAME, null, " aid = ? ", new String[]{"" + aid}, null, null, "weight", null);
            if (cursor.moveToFirst()) {
                return getObjFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    public HePackageDao$PackageInfo queryByName(String name) {
        Cursor cursor = null;
        try {
            // Same lookup by name. A null name is passed straight into the bind arguments.
            cursor = MainDatabaseHelper.writableDatabase.query(true, TABLE_NAME, null, " name = ? ", new String[]{name}, null, null, "weight", null);
            if (cursor.moveToFirst()) {
                return getObjFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Upsert keyed on aid. On update, null strings, non-positive numbers and an empty desc keep
     * the stored values. animation is always written, so false overwrites a stored true. Insert
     * sets neither update_time nor desc, leaving them at their column defaults.
     */
    public void saveOrUpdate(HePackageDao$PackageInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        HePackageDao$PackageInfo packageInfo = query(info.aid);
        if (packageInfo != null) {
            ContentValues values = new ContentValues();
            if (info.aid > 0) values.put("aid", info.aid);
            if (null != info.cover) values.put("cover", info.cover);
            if (null != info.name) values.put("name", info.name);
            if (info.watchNum > 0) values.put("watch_num", info.watchNum);
            if (null != info.classify) values.put("classify", info.classify);
            if (null != info.intro) values.put("intro", info.intro);
            values.put("animation", info.animation);
            if (null != info.emotions) values.put("emotions", info.emotions);
            if (null != info.relatedLists) values.put("related_lists", info.relatedLists);
            if (info.weight > 0) values.put("weight", info.weight);
            if (null != info.bannerCover) values.put("banner_cover", info.bannerCover);
            // Refreshing update_time only when real emotion data arrives restarts the 30-minute
            // window checked by shouldUpdateEmotions.
            if (info.hasEmotionsData()) {
                logger.debug("升级表情信息，记录更新事件");
                values.put("update_time", new Date().getTime());
            }
            if (!TextUtils.isEmpty(info.desc)) {
                values.put("desc", info.desc);
            }

            // info.aid equals the stored aid here because the row was found by it.
            MainDatabaseHelper.writableDatabase.update(TABLE_NAME, values, " aid=? ", new String[]{info.aid + ""});
        } else {
            ContentValues values = new ContentValues();
            values.put("aid", info.aid);
            values.put("cover", info.cover);
            values.put("name", info.name);
            values.put("watch_num", info.watchNum);
            values.put("classify", info.classify);
            values.put("intro", info.intro);
            values.put("animation", info.animation);
            values.put("emotions", info.emotions);
            values.put("related_lists", info.relatedLists);
            values.put("weight", info.weight);
            values.put("banner_cover", info.bannerCover);
            MainDatabaseHelper.writableDatabase.insert(TABLE_NAME, null, values);
        }
    }


    public void clean() {
        ORMProcessor.deleteAll(HePackageDao$PackageInfo.class);
    }
}
