/*
 * Holds an integer date and a lazily created list of emotion entries. The list stays null, so
 * getEmotions returns null, until addEmotionInfo is first called.
 */
package com.selvarix.qqemotion.db.model;

import java.util.ArrayList;
import java.util.List;

public class FashionPackageInfo {

    private  int date;
    private List emotions ;

    public void addEmotionInfo(EmotionInfo info) {
        if (emotions == null) {
            emotions = new ArrayList();
        }
        emotions.add(info);
    }

    public int getDate() {
        return date;
    }

    public List getEmotions() {
        return emotions;
    }

    public void setDate(int date) {
        this.date = date;
    }

}
