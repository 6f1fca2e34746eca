/*
 * Builds one feed entry from a server JSON object, and only the like state changes afterwards. The
 * constructor reads the common fields, and then the "tp" code, mapped through FeedType, decides
 * the extra part. An emotions entry keeps the raw emotion_list array for getEmotions to unpack
 * later. An emotionPackage entry builds a package record, saves it through the package DAO and
 * then sets its emotion count from "len". toggleLike flips the like flag and moves the count with
 * it, so the two stay in step.
 */
package com.selvarix.qqemotion.android.concern.feed;

import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem {

    private int itemId;
    private int pageId;
    private String pageAvatar;
    private String pageName;
    private int packageId;
    private String desc;
    private long timestamp;
    private int likeCount;

    private boolean liked;

    private FeedType type;

    private JSONArray emotionArray;
    private  HePackageDao.PackageInfo packageInfo;

    public FeedItem() {

    }

    public FeedType getType() {
        return type;
    }

    public HePackageDao.PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * A missing key or a wrong value type throws JSONException, so a bad entry stops the whole
     * object from being built.
     */
    public FeedItem(JSONObject jsonObject) throws JSONException {
        itemId = jsonObject.getInt("id");
        pageId = jsonObject.getInt("page_id");
        pageAvatar = jsonObject.getString("page_avatar");
        pageName = jsonObject.getString("page_name");
        packageId = jsonObject.getInt("package_id");
        desc = jsonObject.getString("desc");
        timestamp = jsonObject.getLong("timestamp");
        likeCount = jsonObject.getInt("like_count");
        liked = jsonObject.getBoolean("is_like");
        type = FeedType.getFeedModelType(jsonObject.getInt("tp"));

        // An unknown tp value matches neither case and leaves emotionArray and packageInfo null,
        // so getEmotions must only be called on emotions entries.
        switch (type) {
            case emotions:
                emotionArray = jsonObject.getJSONArray("emotion_list");
                break;
            case emotionPackage:
                packageInfo = HePackageDao.PackageInfo.getFromJson(jsonObject);
                DaoFactory.createHePackageDao().saveOrUpdate(packageInfo);
                // emotionPackage entries must carry a "len" key as well as the package fields;
                // emotionNum is assigned only after the save call returns.
                packageInfo.emotionNum = jsonObject.getInt("len");
                break;
        }
    }

    public int getId() {
        return itemId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageAvatar() {
        return pageAvatar;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Copies the stored JSON strings into a new list on each call; for example, a three-element
     * emotion_list yields a three-string list.
     */
    public List getEmotions() throws JSONException {
        final List result = new ArrayList();
        for (int i = 0; i < emotionArray.length(); i++) {
            result.add(emotionArray.getString(i));
        }
        return result;
    }

    /**
     * Flipping to liked adds one to likeCount and flipping back subtracts one, so a count of 5
     * becomes 6 and then 5 again; it returns the new state.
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
