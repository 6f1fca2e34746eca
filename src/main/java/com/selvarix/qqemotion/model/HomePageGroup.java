/*
 * Home page group model with a name, weight, update time and banner and package lists. Only name,
 * weight and update time have getters. toString reports the logger, name, weight and both lists,
 * but not updateTime.
 */
package com.selvarix.qqemotion.model;

import java.util.List;

import org.slf4j.Logger;

public class HomePageGroup {
    private List bannerList;
    private String name;
    private List packageList;
    private int weight;
    private long updateTime;
    protected Logger logger;

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }

    public long getUpdateTime(){
        return updateTime;
    }

    @Override
    public String toString() {
        return "HomePageGroup [logger=" + logger + ", name=" + name + ", weight=" + weight + ", bannerList=" + bannerList
                + ", packageList=" + packageList + "]";
    }
}
