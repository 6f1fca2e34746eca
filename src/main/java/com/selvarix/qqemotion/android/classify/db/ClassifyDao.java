/*
 * Keeps classify entries in the emotion_classify table through the ORM helper and builds them from
 * cursor rows or server JSON. Table creation and upgrade both just create the table from the
 * annotated EmotionClassifyInfo class, and query reads through the shared database held by
 * MainDatabaseHelper. Each entry keeps its covers and tags as raw JSON array text and parses them
 * lazily, caching the parsed arrays, when cover URLs or tag text are asked for.
 */
package com.selvarix.qqemotion.android.classify.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarix.qqemotion.android.app.MainDatabaseHelper;
import com.selvarix.qqemotion.db.DaoCreator;
import com.selvarix.qqemotion.db.DaoUpgrade;
import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.ORMProcessor;
import com.selvarix.qqemotion.db.orm.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyDao implements DaoCreator, DaoUpgrade {

    public static final String TABLE_NAME = "emotion_classify";

    @Override
    public void onCreate(SQLiteDatabase db) {
        ORMProcessor.create(db,EmotionClassifyInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading neither migrates nor drops anything; it only asks the ORM to create the table,
        // the same as onCreate.
        ORMProcessor.create(db,EmotionClassifyInfo.class);
    }

    public Cursor query() {
        // Passing null for columns, selection and order returns every column of every row in table
        // order; the caller owns the cursor and closes it.
        return MainDatabaseHelper.database.query(TABLE_NAME, null, null, null, null, null, null);
    }

    public void insert(EmotionClassifyInfo item) {
        ORMProcessor.insert(item);
    }

    public void clear() {
        // Removes every row of the table that EmotionClassifyInfo maps to.
        ORMProcessor.deleteAll(EmotionClassifyInfo.class);
    }

    /**
     * id、标签名称、代表图
     */
    @Table(ClassifyDao.TABLE_NAME)
    public static class EmotionClassifyInfo {


        /**
         * Local row id set by the database, separate from onlineId, which comes from the server.
         */
        @Column(PrimaryKey = true, AutoIncrement = true)
        public long _id;

        @Column(NotNull = true, Type = Column.SQLType.integer)
        public int onlineId;

        @Column(NotNull = true, Type = Column.SQLType.varchar)
        public String name;

        /**
         * 分类下图片集合的JsonArray
         */
        @Column(NotNull = true, Type = Column.SQLType.tinyint)
        public String coversArray;

        /**
         * 分类拥有的标签名称集合。如["MM", "帅哥", "卖萌"]
         */
        @Column(Type = Column.SQLType.varchar)
        public String tagsArray;

        /**
         * 分类中套餐的id集合
         */
        @Column(Type = Column.SQLType.varchar)
        public String packageIdsArray;

        // Non-Column Field
        private JSONArray coversJsonArray;

        // Non-Column Field
        private JSONArray tagsJsonArray;

        public EmotionClassifyInfo() {
        }

        /**
         * The classifyIdArray argument is stored as tagsArray.
         */
        public EmotionClassifyInfo(long _id, int id, String name, String coversArray, String classifyIdArray, String packageIdsArray) {
            this._id = _id;
            this.onlineId = id;
            this.name = name;
            this.coversArray = coversArray;
            this.tagsArray = classifyIdArray;
            this.packageIdsArray = packageIdsArray;
        }

        /**
         * Reads the row the cursor is positioned on, looking columns up by snake_case names.
         * getColumnIndex gives -1 for a name missing from the result, so every one of these names
         * must be present.
         */
        public static EmotionClassifyInfo parseFromCursor(Cursor cursor) {
            EmotionClassifyInfo emotionClassifyInfo = new EmotionClassifyInfo();

            emotionClassifyInfo._id = cursor.getLong(cursor.getColumnIndex("_id"));
            emotionClassifyInfo.onlineId = cursor.getInt(cursor.getColumnIndex("online_id"));
            emotionClassifyInfo.name = cursor.getString(cursor.getColumnIndex("name"));
            emotionClassifyInfo.coversArray = cursor.getString(cursor.getColumnIndex("covers_array"));
            emotionClassifyInfo.tagsArray = cursor.getString(cursor.getColumnIndex("tags_array"));
            emotionClassifyInfo.packageIdsArray = cursor.getString(cursor.getColumnIndex("package_ids_array"));

            return emotionClassifyInfo;
        }

        /**
         * Any of the four keys missing throws JSONException. getString keeps tags and covers as
         * the text of their JSON arrays. _id stays 0 and packageIdsArray stays null, since nothing
         * else is read.
         */
        public static EmotionClassifyInfo parseFromJsonObject(JSONObject jsonObject) throws JSONException {
            String tags = jsonObject.getString("tags");
            int id = jsonObject.getInt("id");
            String covers = jsonObject.getString("covers");
            String name = jsonObject.getString("name");

            EmotionClassifyInfo emotionClassifyInfo = new EmotionClassifyInfo();

            emotionClassifyInfo.onlineId = id;
            emotionClassifyInfo.tagsArray = tags;
            emotionClassifyInfo.coversArray = covers;
            emotionClassifyInfo.name = name;

            return emotionClassifyInfo;
        }

        /**
         * Returns a raw List with one EmotionClassifyInfo per object, in order, and the first bad
         * element aborts the whole parse.
         */
        public static List parseFromJsonArray(JSONArray jsonArray) throws JSONException {
            ArrayList<EmotionClassifyInfo> list = new ArrayList<>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                EmotionClassifyInfo emotionClassifyInfo = EmotionClassifyInfo.parseFromJsonObject(jsonArray.getJSONObject(i));
                list.add(emotionClassifyInfo);
            }

            return list;
        }

        /**
         * Returns the full image URL for cover index i, or an empty string when the covers text
         * does not parse or i is past the end. A negative i also gives an empty string, because
         * getString throws and the exception is caught. The array is parsed once and cached, but a
         * failed parse leaves it null, so the next call parses again. With covers ["a","b"] and
         * i=1 the result is the host prefix, then b, then the fixed resize suffix.
         */
        public String getCoverUrlStr(int i) {
            String rt = "";
            if (this.coversJsonArray == null) {
                try {
                    coversJsonArray = new JSONArray(this.coversArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (coversJsonArray != null) {
                if (i < coversJsonArray.length()) {
                    try {
                        final String imgPath = "http://pic.sticker-service.example/"
                                + coversJsonArray.getString(i)
                                + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
                        rt = imgPath;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            return rt;
        }

        /**
         * Joins every tag with two spaces after each one, so ["MM","帅哥"] gives "MM  帅哥  " with a
         * trailing separator. The result is an empty string when tagsArray does not parse, and the
         * parsed array is cached like the covers.
         */
        public String getTagsText() {
            String rt = "";
            if (tagsJsonArray == null) {
                try {
                    tagsJsonArray = new JSONArray(this.tagsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (tagsJsonArray != null) {
                StringBuilder builder = new StringBuilder();
                int tagCount = tagsJsonArray.length();
                for (int k = 0; k < tagCount; k++) {
                    try {
                        builder.append(tagsJsonArray.get(k));
                        builder.append("  ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                rt = builder.toString();
            }
            return rt;
        }
    }
}
