/*
 * Plain data holder for one banner row: a local id, a cover string, a weight, and the ids of its
 * owning group and home package. It is either built empty and filled through setters, or derived
 * from a BaseItem plus the two owner ids.
 */
package com.selvarix.qqemotion.db.model;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.model.BaseItem;

import org.slf4j.Logger;

public class HomeBannerInfo {

    protected  Logger logger = LoggerFactory.getLogger(getClass());

    private long id;

    private String bannerCover;

    private int weight;

    private long groupId;

    private long homePkgId;

    public HomeBannerInfo(){}

    /**
     * Copies the item's title into bannerCover and its count into weight; the local id stays 0
     * until setId is called.
     */
    public HomeBannerInfo(BaseItem banner,long groupId,long homePkgId) {
        bannerCover = banner.getTitle();
        weight = banner.getCount();
        this.groupId = groupId;
        this.homePkgId = homePkgId;
    }

    public String getBannerCover() {
        return bannerCover;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getHomePkgId() {
        return homePkgId;
    }

    public long getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public void setBannerCover(String bannerCover) {
        this.bannerCover = bannerCover;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHomePkgId(long homePkgId) {
        this.homePkgId = homePkgId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
