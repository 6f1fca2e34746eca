/*
 * Read-only banner model exposing a title, an id and a linked EmotionTag; no setters or
 * constructor here.
 */
package com.selvarix.qqemotion.model;

public class HomeBanner {
    private String title;
    private long id;
    private EmotionTag tag;

    public EmotionTag getTag() {
        return tag;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
