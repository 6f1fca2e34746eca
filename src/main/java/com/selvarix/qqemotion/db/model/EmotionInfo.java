package com.selvarix.qqemotion.db.model;

/**
 * One row of emotion_info: an emotion image and the package or operating tag it belongs to. -1,
 * the column default, means no package or no tag.
 */
public class EmotionInfo {

    private long id;

    public String uri;

    public String smallUri;

    private int pkgId = -1;

    private long tagId = -1;

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSmallUri() {
        return smallUri;
    }

    public void setSmallUri(String smallUri) {
        this.smallUri = smallUri;
    }

    public int getPkgId() {
        return pkgId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }
}
