/*
 * Holds a group's local id, name, weight and online id. It is filled through setters or converted
 * from a HomePageGroup. The local id has a setter but no getter in this class.
 */
package com.selvarix.qqemotion.db.model;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;
import com.selvarix.qqemotion.model.HomePageGroup;

import org.slf4j.Logger;

/**
 * 首页标签分类的数据库类
 */
public class HomePageGroupInfo {

    protected  Logger logger = LoggerFactory.getLogger(getClass());

    private long id;

    private String name;

    private int weight;

    private long onlineId;

    public HomePageGroupInfo(){}

    /**
     * 由 HomePageGroup 转化
     */
    public HomePageGroupInfo(HomePageGroup homePageGroup){
        name = homePageGroup.getName();
        weight = homePageGroup.getWeight();
        // The online id is filled from the group's update time, not from an id field of the group.
        onlineId = homePageGroup.getUpdateTime();
    }

    public String getName() {
        return name;
    }

    public long getOnlineId() {
        return onlineId;
    }

    public int getWeight() {
        return weight;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
