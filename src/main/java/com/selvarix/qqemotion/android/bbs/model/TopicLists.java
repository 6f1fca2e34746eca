/*
 * Pairs a topic list with a hot list, both raw Lists that the getters return unchanged.
 */
package com.selvarix.qqemotion.android.bbs.model;

import java.util.List;

import org.json.JSONObject;

public class TopicLists {
    private List topicList;

    private List hotList;

    public TopicLists(List topicList, List hotList) {
        this.topicList = topicList;
        this.hotList = hotList;
    }


    public TopicLists(JSONObject json) {
    }

    public List getTopicList() {
        return topicList;
    }

    public List getHotList() {
        return hotList;
    }
}
