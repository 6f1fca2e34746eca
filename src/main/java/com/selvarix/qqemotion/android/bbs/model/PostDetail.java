/*
 * Bundles what a post's detail view needs: the post as a BbsPost2, its emotion images, its
 * comments and the author's profile. All four are set at construction and exposed through getters.
 */
package com.selvarix.qqemotion.android.bbs.model;

import com.selvarix.qqemotion.android.user.profile.UserProfile;

import java.util.List;

public class PostDetail {
    private BbsPost2 topic;

    private String[] emotions;

    /**
     * A raw List whose element type is decided by the caller.
     */
    private List comments;

    private UserProfile author;

    public PostDetail(BbsPost2 topic, String[] emotions, List comments, UserProfile userProfile) {
        this.topic = topic;
        this.emotions = emotions;
        this.comments = comments;
        this.author = userProfile;
    }

    public UserProfile getAuthor() {
        return author;
    }

    public BbsPost2 getTopic() {
        return topic;
    }

    public String[] getEmotions() {
        return emotions;
    }

    public List getComments() {
        return comments;
    }
}
