package com.selvarix.qqemotion.db.model;

/**
 * One row of home_package: a package shown in a home page group. A group id of -1 means the
 * package is stored outside every group.
 */
public class HomePackageInfo {

    private long id;

    private long onlineId;

    private long groupId;

    private String name;

    private String cover;

    private int weight;

    public void setId(long id) {
        this.id = id;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
