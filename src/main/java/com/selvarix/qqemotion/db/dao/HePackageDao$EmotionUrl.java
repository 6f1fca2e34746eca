package com.selvarix.qqemotion.db.dao;

/**
 * Web端URL
 */
public class HePackageDao$EmotionUrl {

    public String emotionUrl;
    private String thumbUrl;

    /**
     * thumbUrl is kept relative and prefixed with the image host on each call. emotionUrl is
     * returned as stored.
     */
    public String getThumbUrl() {
        return "http://pic.stickerapp.example/" + thumbUrl;
    }

    public HePackageDao$EmotionUrl(String emotionUrl, String thumbUrl) {
        this.emotionUrl = emotionUrl;
        this.thumbUrl = thumbUrl;
    }
}
