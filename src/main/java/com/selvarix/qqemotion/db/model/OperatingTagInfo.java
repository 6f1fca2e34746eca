package com.selvarix.qqemotion.db.model;

/**
 * One row of operat_tag: a tag shown on the home page, with its id on the server.
 */
public class OperatingTagInfo {

    private long id;

    private String tag;

    private long onlineId;

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }
}
