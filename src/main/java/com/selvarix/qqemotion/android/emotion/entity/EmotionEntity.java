package com.selvarix.qqemotion.android.emotion.entity;

import org.json.JSONObject;

/**
 * One emotion of a package as EmotionDao stores it in the emotions table, keyed by emot_id.
 */
public class EmotionEntity {

    private final long emotId;
    private final String thumb;
    private final String mp4;
    private final String gif;
    private final int status;

    public EmotionEntity(long emotId, String thumb, String mp4, String gif, int status) {
        this.emotId = emotId;
        this.thumb = thumb;
        this.mp4 = mp4;
        this.gif = gif;
        this.status = status;
    }

    /**
     * Reads one element of a package's emotion array: "id" is the emotion's id, "u" its image and
     * "uc" its thumbnail, as PackageDetailAdapter reads them; "mp4" is optional. A missing id
     * gives 0.
     */
    public EmotionEntity(JSONObject emotion, int status) {
        this(emotion.optLong("id"), emotion.optString("uc"), emotion.optString("mp4", null), emotion.optString("u"), status);
    }

    public long getEmotId() {
        return emotId;
    }

    public String getThumb() {
        return thumb;
    }

    public String getMp4() {
        return mp4;
    }

    public String getGif() {
        return gif;
    }

    public int getStatus() {
        return status;
    }
}
