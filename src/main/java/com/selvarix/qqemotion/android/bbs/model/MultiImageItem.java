/*
 * A forum list item for a post with a cover and up to four image slots, built on BbsItem's author,
 * publish time, category name, id and title. It supplies localized display text, gives a thumbnail
 * address for each filled slot, and counts the filled slots.
 */
package com.selvarix.qqemotion.android.bbs.model;

import android.content.Context;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.user.profile.UserProfile;

public class MultiImageItem  extends BbsItem {

    private final String cover;

    private final String image0;
    private final String image1;
    private final String image2;
    private final String image3;

    public MultiImageItem(UserProfile author, long publishTime, String clsName, long id, String title, String cover, String image0, String image1, String image2, String image3) {
        super(author, publishTime, clsName, id, title);
        this.cover = cover;
        this.image0 = image0;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
    }

    /**
     * An index outside 0 to 3 leaves imageUrl null, so it returns null just as an empty slot does.
     * Otherwise the stored name is wrapped in the fixed image host prefix and a fixed thumbnail
     * suffix.
     */
    public String getImageUrl(int index){
        String imageUrl = null;
        switch (index){
            case 0:
                imageUrl = image0;
                break;
            case  1:
                imageUrl = image1;
                break;
            case 2:
                imageUrl = image2;
                break;
            case 3:
                imageUrl = image3;
                break;
        }

        if (imageUrl !=null && imageUrl.length()>0){
            return  "http://pic.app.example/"+imageUrl+"@0e_100w_100h_0c_0i_1o_90Q_1x.jpg";
        }

        return null;
    }

    @Override
    public final String getDisplayText(Context context) {
        return context.getString(R.string.bbs_multi_emotion, super.getDisplayArgument());
    }

    public final String getCover() {
        return cover;
    }

    /**
     * Each slot is counted on its own if it is non-null and not blank after trimming. For example,
     * "a", "", null and " " give 1. Filled slots need not be contiguous: slots 0 and 2 filled give
     * 2, so a count of 2 does not mean indexes 0 and 1.
     */
    public int countImages(){
        int num=0;
        if (image0!=null && image0.trim().length()>0) num++;
        if (image1!=null && image1.trim().length()>0) num++;
        if (image2!=null && image2.trim().length()>0) num++;
        if (image3!=null && image3.trim().length()>0) num++;

        return num;
    }
}
