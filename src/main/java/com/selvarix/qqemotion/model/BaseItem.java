package com.selvarix.qqemotion.model;

import com.selvarix.qqemotion.android.framework.log.LoggerFactory;

import org.slf4j.Logger;

/**
 * Read-only base model with a title, count and timestamp, which have no setters or constructor
 * here. Each instance gets a logger named after its runtime class through getClass().
 */
public class BaseItem {
    private String title;
    private int count;
    private long timestamp;
    protected Logger logger = LoggerFactory.getLogger(getClass());

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
