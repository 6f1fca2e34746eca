package com.selvarix.qqemotion.db.dao;

import com.selvarix.qqemotion.db.orm.Column;
import com.selvarix.qqemotion.db.orm.Column$SQLType;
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

/**
 * 表情包数据库实体类
 */
@Table(HePackageDao.TABLE_NAME)
public class HePackageDao$PackageInfo {

    /**
     * getFromJson and getJsonObj share these keys, so renaming one changes both parsing and
     * output.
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

    @Column(PrimaryKey = true, AutoIncrement = true)
    public long id;

    @Column(NotNull = true, Type = Column$SQLType.integer)
    public int aid;
    @Column(NotNull = true)
    public String cover;
    @Column()
    public String name;
    @Column(Type = Column$SQLType.integer, Name = "watch_num")
    public int watchNum;
    @Column(Default = "0", Type = Column$SQLType.tinyint)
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

    @Column(Type = Column$SQLType.integer, Default = "0", Name = "update_time")
    public long updateTime;

    /**
     * The default is Integer.MAX_VALUE, so rows without a weight sort last in the weight-ordered
     * queries.
     */
    @Column(Type = Column$SQLType.integer, Default = "2147483647")
    @Deprecated
    public int weight;

    @Column(Name = "banner_cover")
    public String bannerCover;

    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private final static long UPDATE_EMOTION_TIME = 1000 * 60 * 30;

    public static HePackageDao$PackageInfo getErrorPackageInfo() {
        return new HePackageDao$PackageInfo();
    }

    public Set tags;
    public int emotionNum;

    public static HePackageDao$PackageInfo getFromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return HePackageDao$PackageInfo.getFromJson(jsonObject);
    }

    /**
     * Only aid is required; getInt throws if it is missing. optString gives "" for a missing name
     * or cover, and that non-null "" overwrites the stored value in saveOrUpdate. intro and
     * relatedLists stay null when absent, so stored values survive an update.
     */
    public static HePackageDao$PackageInfo getFromJson(JSONObject jsonObject) throws JSONException {
        HePackageDao$PackageInfo packageInfo = new HePackageDao$PackageInfo();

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

    public static List<HePackageDao$PackageInfo> getListFromJson(String json) throws JSONException {
        List<HePackageDao$PackageInfo> packageInfoList = new ArrayList<HePackageDao$PackageInfo>();

        JSONArray jsonArray = new JSONArray(json);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            HePackageDao$PackageInfo packageInfo = HePackageDao$PackageInfo.getFromJson(jsonArray.getJSONObject(i));
            packageInfoList.add(packageInfo);
        }

        return packageInfoList;
    }

    /**
     * Expects a JSON array of objects and returns each "u" value in order. Null gives an empty
     * list, and malformed text throws JSONException. The local list shadows the field.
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
     * Writes only these seven fields. org.json's put with a null value removes the key, so null
     * strings are left out.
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

    public String getThumbCover() {
        return "http://pic.stickerapp.example/" + cover + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
    }

    public String getWatchCountStr() {
        return StringUtil.formatCount(watchNum);
    }

    /**
     * "[]" counts as no data, so an empty emotions array does not refresh update_time.
     */
    public boolean hasEmotionsData() {
        return emotions != null && emotions.length() != 0 && !emotions.equals("[]");
    }

    public boolean shouldUpdateEmotions() {
        Date now = new Date();

        // True once more than 1,800,000 ms have passed. An updateTime of 0 is always stale.
        return (now.getTime() - updateTime) > UPDATE_EMOTION_TIME;
    }
}
