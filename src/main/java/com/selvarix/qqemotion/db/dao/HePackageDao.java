/*
 * Manages package rows (PackageInfo) in he_package through the shared MainDatabaseHelper.database.
 * It handles schema creation, versioned column additions, lookups by aid, by name or by a list of
 * aids, and an upsert keyed on aid. PackageInfo is also the JSON model: getFromJson and
 * getListFromJson parse short-key objects, getJsonObj writes a subset back, and parsed objects are
 * passed to saveOrUpdate. The update_time column links the two halves: saveOrUpdate stamps it when
 * emotions data is present, and shouldUpdateEmotions checks it against a 30-minute window.
 */
package com.selvarix.qqemotion.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;
import com.selvarix.qqemotion.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 表情包数据表
 */
public class HePackageDao implements DaoCreator, DaoUpgrade {

    private final static Logger logger = LoggerFactory.getLogger(HePackageDao.class.getSimpleName());

    public static final String TABLE_NAME = "he_package";

    @Override
    public void onCreate(SQLiteDatabase database) {
        ORMProcessor.create(database, PackageInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 8) {
            ORMProcessor.create(db, PackageInfo.class);
            // The table is new and already has every current column; the ALTER steps below would
            // add duplicates.
            return;
        }
        // Each later step runs for every older version, so the steps add up: a version 10 database
        // gains update_time, desc and related_lists, while a version 15 database gains only
        // related_lists.
        if (oldVersion <= 11) {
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
     * Reads from the cursor's current position to the end and closes the cursor even if reading
     * fails. Rows before the current position are not included, so pass a cursor that has not been
     * moved yet.
     */
    public static List<PackageInfo> getListFromCursor(Cursor cursor) {
        try {
            List<PackageInfo> list = new ArrayList<PackageInfo>();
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
     * tags and emotionNum are not read here, since neither has a column.
     */
    private static PackageInfo getObjFromCursor(Cursor cursor) {
        PackageInfo info = new PackageInfo();
        info.id = cursor.getInt(cursor.getColumnIndex("id"));
        info.aid = cursor.getInt(cursor.getColumnIndex("aid"));
        info.cover = cursor.getString(cursor.getColumnIndex("cover"));
        info.name = cursor.getString(cursor.getColumnIndex("name"));
        info.desc = cursor.getString(cursor.getColumnIndex("desc"));
        info.watchNum = cursor.getInt(cursor.getColumnIndex("watch_num"));
        info.classify = cursor.getString(cursor.getColumnIndex("classify"));
        info.intro = cursor.getString(cursor.getColumnIndex("intro"));
        // animation is stored as an integer, and only 1 reads as true.
        info.animation = cursor.getInt(cursor.getColumnIndex("animation")) == 1;
        info.emotions = cursor.getString(cursor.getColumnIndex("emotions"));
        info.weight = cursor.getInt(cursor.getColumnIndex("weight"));
        info.bannerCover = cursor.getString(cursor.getColumnIndex("banner_cover"));
        info.updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        info.relatedLists = cursor.getString(cursor.getColumnIndex("related_lists"));
        return info;
    }

    /**
     * The caller owns the returned cursor; getListFromCursor can consume and close it.
     */
    public Cursor query(List<Integer> pkgIds) {
        //包含pkgId的排列类似 "1","2"
        String[] pkgIdsArr = new String[pkgIds.size()];

        int i = 0;
        for (Integer pkgId : pkgIds) {
            pkgIdsArr[i] = "" + pkgId;
            i++;
        }

        // Filters with aid IN (?, ?, ...) bound to the string ids, and sorts by a CASE expression
        // on aid that StringUtil.makeCaseClause builds from the same list. For example, [7, 3]
        // gives two placeholders and the args "7" and "3". An empty list yields IN ( ) with no
        // args and no order clause.
        return MainDatabaseHelper.database.query(true, TABLE_NAME, null, " aid IN ( " + (pkgIdsArr.length > 0 ? StringUtil.makePlaceholders(pkgIds.size()) : "") + " ) ", pkgIdsArr, null, null, pkgIds.size() > 0 ? " CASE aid " + StringUtil.makeCaseClause(pkgIds) : null, null);
    }

    public PackageInfo query(int aid) {
        Cursor cursor = null;
        try {
            // Gets distinct rows for this aid sorted by weight; only the first is mapped, and null
            // means no row was found.
            cursor = MainDatabaseHelper.database.query(true, TABLE_NAME, null, " aid = ? ", new String[]{"" + aid}, null, null, "weight", null);
            if (cursor.moveToFirst()) {
                return getObjFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    public PackageInfo queryByName(String name) {
        Cursor cursor = null;
        try {
            // Same as query(int) but matched on the exact name; when several rows share the name,
            // the one with the lowest weight wins.
            cursor = MainDatabaseHelper.database.query(true, TABLE_NAME, null, " name = ? ", new String[]{name}, null, null, "weight", null);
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
     * sets no update_time, leaving it at its column default.
     */
    public void saveOrUpdate(PackageInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        // The update branch runs only if a row with this aid already exists.
        PackageInfo packageInfo = query(info.aid);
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
            // Stamping update_time here restarts the 30-minute window that shouldUpdateEmotions
            // checks; a patch whose emotions are null, empty or [] leaves the old stamp in place.
            if (info.hasEmotionsData()) {
                logger.debug("升级表情信息，记录更新事件");
                values.put("update_time", new Date().getTime());
            }
            if (!TextUtils.isEmpty(info.desc)) {
                values.put("desc", info.desc);
            }

            MainDatabaseHelper.database.update(TABLE_NAME, values, " aid=? ", new String[]{info.aid + ""});
        } else {
            // A new row gets update_time 0 from its column default, so shouldUpdateEmotions is
            // true for it right away.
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
            values.put("desc", info.desc);
            MainDatabaseHelper.database.insert(TABLE_NAME, null, values);
        }
    }


    public void clean() {
        ORMProcessor.deleteAll(PackageInfo.class);
    }

    /**
     * 表情包数据库实体类
     */
    @Table(HePackageDao.TABLE_NAME)
    public static class PackageInfo {

        /**
         * These short keys are used by getFromJson and getJsonObj; JSON_KEY_TAGS and
         * JSON_KEY_RELATIVES are only read, never written.
         */
        public static final String JSON_KEY_WATCH_NUM = "w";

        public static final String JSON_KEY_COVER = "c";

        public static final String JSON_KEY_ANIMATION = "a";

        public static final String JSON_KEY_NAME = "n";

        public static final String JSON_KEY_AID = "aid";

        public static final String JSON_KEY_DESC = "st";

        public static final String JSON_KEY_TAGS = "tags";

        public static final String JSON_KEY_INTRO = "i";

        public static final String JSON_KEY_RELATIVES = "page_list";

        /**
         * Autoincrement primary key, stored in the column id; aid, not id, is the key for every
         * lookup and upsert here.
         */
        @Column(PrimaryKey = true, AutoIncrement = true)
        public long id;

        @Column(NotNull = true, Type = Column.SQLType.integer)
        public int aid;
        @Column(NotNull = true)
        public String cover;
        @Column()
        public String name;
        @Column(Type = Column.SQLType.integer, Name = "watch_num")
        public int watchNum;
        /**
         * Stored as a tinyint that defaults to 0; getObjFromCursor treats only 1 as true.
         */
        @Column(Default = "0", Type = Column.SQLType.tinyint)
        public boolean animation;
        @Column()
        @Deprecated
        public String classify;
        @Column()
        public String intro;
        @Column()
        public String emotions;
        @Column()
        public String desc;

        @Column(Name = "related_lists")
        public String relatedLists;

        /**
         * Milliseconds since the epoch of the last emotions update; it stays 0 until saveOrUpdate
         * stamps it.
         */
        @Column(Type = Column.SQLType.integer, Default = "0", Name = "update_time")
        public long updateTime;

        /**
         * The column default is Integer.MAX_VALUE, but saveOrUpdate's insert always writes
         * info.weight, so objects built from JSON insert a weight of 0.
         */
        @Column(Type = Column.SQLType.integer, Default = "2147483647")
        @Deprecated
        public int weight;

        @Column(Name = "banner_cover")
        public String bannerCover;

        /**
         * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
         */
        private final static long UPDATE_EMOTION_TIME = 1000 * 60 * 30;

        /**
         * Returns a blank instance with aid 0 and all strings null.
         */
        public static PackageInfo getErrorPackageInfo() {
            return new PackageInfo();
        }

        public Set tags;
        public int emotionNum;

        public static PackageInfo getFromJson(String json) throws JSONException {
            JSONObject jsonObject = new JSONObject(json);
            return PackageInfo.getFromJson(jsonObject);
        }

        /**
         * aid is required, since getInt throws when it is absent. name, desc and cover default to
         * the empty string, and watchNum and animation default to 0 and false. intro and
         * relatedLists stay null unless present, and emotions is never set. In saveOrUpdate, a
         * missing cover therefore overwrites the stored one with an empty string, while a missing
         * desc or intro keeps the stored value.
         */
        public static PackageInfo getFromJson(JSONObject jsonObject) throws JSONException {
            PackageInfo packageInfo = new PackageInfo();

            packageInfo.aid = jsonObject.getInt(JSON_KEY_AID);
            packageInfo.name = jsonObject.optString(JSON_KEY_NAME);
            packageInfo.desc = jsonObject.optString(JSON_KEY_DESC);
            packageInfo.cover = jsonObject.optString(JSON_KEY_COVER);
            packageInfo.watchNum = jsonObject.optInt(JSON_KEY_WATCH_NUM);
            packageInfo.animation = jsonObject.optBoolean(JSON_KEY_ANIMATION);

            if (jsonObject.has(JSON_KEY_TAGS)) {
                packageInfo.tags = new HashSet();
                JSONArray array = jsonObject.getJSONArray(JSON_KEY_TAGS);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    packageInfo.tags.add(array.getString(i));
                }
            }

            if (jsonObject.has(JSON_KEY_INTRO)) {
                packageInfo.intro = jsonObject.getString(JSON_KEY_INTRO);
            }

            if (jsonObject.has(JSON_KEY_RELATIVES)) {
                packageInfo.relatedLists = jsonObject.getString(JSON_KEY_RELATIVES);
            }

            return packageInfo;
        }

        /**
         * Parses a top-level JSON array; one malformed element throws, and the whole result is
         * lost.
         */
        public static List<PackageInfo> getListFromJson(String json) throws JSONException {
            List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();

            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                PackageInfo packageInfo = PackageInfo.getFromJson(jsonArray.getJSONObject(i));
                packageInfoList.add(packageInfo);
            }

            return packageInfoList;
        }

        /**
         * emotions holds a JSON array of objects, and the u string of each is collected in order.
         * A null field gives an empty list, while other text that fails to parse, or an element
         * without u, throws JSONException. After the parse, the local list named emotions hides
         * the field.
         */
        public List<String> getEmotions() throws JSONException {
            if (emotions == null) {
                return new ArrayList<String>(0);
            }
            JSONArray jsonArray = new JSONArray(emotions);
            int len = jsonArray.length();
            List<String> emotions = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String s = jsonObject.getString("u");
                emotions.add(s);
            }
            return emotions;
        }

        /**
         * Writes only seven scalar fields; tags, relatedLists, emotions and the database-only
         * fields are left out. org.json drops a key whose value is null, so running getFromJson on
         * the result finds no intro and leaves it null.
         */
        public JSONObject getJsonObj() throws JSONException {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(JSON_KEY_AID, aid);
            jsonObject.put(JSON_KEY_NAME, name);
            jsonObject.put(JSON_KEY_DESC, desc);
            jsonObject.put(JSON_KEY_COVER, cover);
            jsonObject.put(JSON_KEY_WATCH_NUM, watchNum);
            jsonObject.put(JSON_KEY_ANIMATION, animation);
            jsonObject.put(JSON_KEY_INTRO, intro);

            return jsonObject;
        }

        /**
         * Puts cover between a fixed base address and a fixed suffix; a null cover puts the text
         * null into the result.
         */
        public String getThumbCover() {
            return "http://pic.stickerapp.example/" + cover + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
        }

        public String getWatchCountStr() {
            return StringUtil.formatCount(watchNum);
        }

        /**
         * Null, empty and the literal [] all count as no data; variants with whitespace, such as [
         * ], count as data.
         */
        public boolean hasEmotionsData() {
            return emotions != null && emotions.length() != 0 && !emotions.equals("[]");
        }

        public boolean shouldUpdateEmotions() {
            Date now = new Date();

            // For example, an updateTime of 0 makes this true, while a stamp 10 minutes old gives
            // 600,000 ms, which is below 1,800,000, so the result is false.
            return (now.getTime() - updateTime) > UPDATE_EMOTION_TIME;
        }
    }

    /**
     * Web端URL
     */
    public static class EmotionUrl {

        public String emotionUrl;
        /**
         * emotionUrl is returned exactly as given, while thumbUrl can be read only through
         * getThumbUrl, which adds the fixed base address in front.
         */
        private String thumbUrl;

        public String getThumbUrl() {
            return "http://pic.stickerapp.example/" + thumbUrl;
        }

        public EmotionUrl(String emotionUrl, String thumbUrl) {
            this.emotionUrl = emotionUrl;
            this.thumbUrl = thumbUrl;
        }
    }
}
