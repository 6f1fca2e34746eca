/*
 * Parses one feed entry from server JSON into mostly final fields and keeps the like state
 * mutable. The "tp" code, mapped by FeedType, picks the extra payload. Emotions entries copy
 * emotion_list into a String array up front. EmotionPackage entries build a package record, save
 * it through the package DAO and set its emotion count from "len". The shared logger is also used
 * by LikePackageTask to log like replies. The emotion accessors index straight into the array, so
 * they need an emotions entry and an index below its length.
 */
package com.selvarix.qqemotion.android.concern.feed;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import org.slf4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedModel {
    /**
     * Package-visible so other classes in this package can log under the FeedModel name.
     */
    static final Logger log = LoggerFactory.getLogger("FeedModel");

    private final long feedId;
    private final long packageId;
    private final String desc;
    private final long timestamp;
    private boolean liked;
    private int likeCount;

    private FeedType type;

    private String[] emotions;
    private  HePackageDao.PackageInfo packageInfo;

    public HePackageDao.PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public FeedModel(JSONObject jsonObject) throws JSONException {
        feedId = jsonObject.getLong("id");
        packageId = jsonObject.getLong("package_id");
        desc = jsonObject.getString("desc");
        timestamp = jsonObject.getLong("timestamp");
        liked = jsonObject.getBoolean("is_like");
        likeCount = jsonObject.getInt("like_count");
        type = FeedType.getFeedModelType(jsonObject.getInt("tp"));
        switch (type) {
            case emotions:
                final JSONArray array = jsonObject.getJSONArray("emotion_list");
                final int count=array.length();
                // The array size equals the JSON array length, so an empty emotion_list gives a
                // zero-length array rather than null.
                emotions=new String[count];
                for (int i=0;i<count;i++) {
                    emotions[i]=array.getString(i);
                }
                break;
            case emotionPackage:
                packageInfo = HePackageDao.PackageInfo.getFromJson(jsonObject);
                DaoFactory.createHePackageDao().saveOrUpdate(packageInfo);
                packageInfo.emotionNum = jsonObject.getInt("len");
                break;
        }
    }

    /**
     * Builds an image URL by putting the emotion name between a fixed host prefix and a fixed
     * suffix; an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public String getEmotionUrl(int index) {
        return "http://pic.feedapp.example/" + emotions[index] + "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
    }

    public FeedType getType() {
        return type;
    }

    public String getEmotion(int index) {
        return emotions[index];
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show up in getEmotion and
     * getEmotionUrl.
     */
    public String[] getEmotions() {
        return emotions;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public long getFeedId() {
        return feedId;
    }

    public long getPackageId() {
        return packageId;
    }

    /**
     * Works the same way as the like toggle in FeedItem: liked goes from false to true and
     * likeCount from 3 to 4, or back again.
     */
    public boolean toggleLike() {
        liked = !liked;
        if (liked)
            likeCount++;
        else
            likeCount--;
        return liked;
    }
}
