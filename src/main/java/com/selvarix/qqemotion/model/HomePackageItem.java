package com.selvarix.qqemotion.model;

/**
 * A package as listed on the home page; HomePackageDao stores it in home_package.
 */
public class HomePackageItem {

    private long onlineId;

    private String name;

    private String cover;

    private int weight;

    public long getOnlineId() {
        return onlineId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getWeight() {
        return weight;
    }
}
