package com.selvarix.qqemotion.android.bbs.model;

import com.selvarix.qqemotion.android.framework.text.TextUtils2;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One forum post as the server sends it (home hot list, department lists, my topics, post_info of
 * a detail) and as the caches store it. JSON keys, both ways:
 * <pre>
 * {"id": 1001, "title": "...", "content": "...", "images": ["name.gif", ...],
 *  "cls_name": "department title", "owner_info": {"id": 7, "name": "author", "avatar": "..."},
 *  "publish_time": millis, "like_num": 2, "comment_num": 3, "is_like": false}
 * </pre>
 * Images are names on the picture host, as the comment emotions are.
 */
public class BbsPost2 {

    private static final String PIC_HOST = "http://pic.app.example/";
    private static final String THUMBNAIL_SUFFIX = "@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";

    private final long id;
    private final String title;
    private final String content;
    private final String[] images;
    private final String name;
    private final String author;
    private final long publishTime;
    private int likeCount;
    private final int commentCount;
    private boolean liked;

    public BbsPost2(JSONObject json) throws JSONException {
        id = json.getLong("id");
        title = json.optString("title");
        content = json.optString("content");
        JSONArray imageArray = json.optJSONArray("images");
        int count = imageArray == null ? 0 : imageArray.length();
        images = new String[count];
        for (int i = 0; i < count; i++) {
            images[i] = imageArray.getString(i);
        }
        name = json.optString("cls_name");
        JSONObject owner = json.optJSONObject("owner_info");
        author = owner == null ? "" : owner.optString("name");
        publishTime = json.optLong("publish_time");
        likeCount = json.optInt("like_num");
        commentCount = json.optInt("comment_num");
        liked = json.optBoolean("is_like");
    }

    /**
     * The key the preview download of this topic's emotions goes under.
     */
    public static String fromTopicId(long topicId) {
        return "bbs_" + topicId;
    }

    /**
     * The public folder a topic's emotions are saved into.
     */
    public static String getEmotionFolder(long topicId) {
        return "QQEmotion" + File.separator + fromTopicId(topicId);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String[] getImages() {
        return images;
    }

    /**
     * Full-size address of image index, or null past the last image.
     */
    public String getImageUrl(int index) {
        if (index >= images.length || images[index] == null || images[index].trim().length() == 0) {
            return null;
        }
        return PIC_HOST + images[index];
    }

    public String getThumbnailUrl(int index) {
        String url = getImageUrl(index);
        return url == null ? null : url + THUMBNAIL_SUFFIX;
    }

    /**
     * The department the post belongs to.
     */
    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return TextUtils2.getRelativeTime(publishTime);
    }

    public String getFooter() {
        return name + "  " + getDate();
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * The count follows the flag, so a local toggle shows at once.
     */
    public void setLiked(boolean liked) {
        if (this.liked != liked) {
            likeCount += liked ? 1 : -1;
        }
        this.liked = liked;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("title", title);
        json.put("content", content);
        JSONArray imageArray = new JSONArray();
        for (String image : images) {
            imageArray.put(image);
        }
        json.put("images", imageArray);
        json.put("cls_name", name);
        json.put("owner_info", new JSONObject().put("name", author));
        json.put("publish_time", publishTime);
        json.put("like_num", likeCount);
        json.put("comment_num", commentCount);
        json.put("is_like", liked);
        return json;
    }
}
