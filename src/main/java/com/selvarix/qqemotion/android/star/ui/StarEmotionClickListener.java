/*
 * Handles taps on the starred-emotion grid: an icon tap starts a download of the tagged emotion,
 * and a remove tap unstars it.
 */
package com.selvarix.qqemotion.android.star.ui;

import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.R;

class StarEmotionClickListener implements View.OnClickListener {

    final StarEmotionFragment fragment;
    StarEmotionClickListener(StarEmotionFragment f){
       this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emotion_icon:
                fragment.startDownload(((String) v.getTag()), ((ImageView) v).getDrawable());
                break;
            case R.id.remove_button:
                String emotion = (String) v.getTag();
                // The list and grid are updated before the database delete, so the footer count
                // drops at once; the tag is the emotion string as listed.
                fragment.starredEmotions.remove(emotion);
                fragment.adapter.notifyDataSetChanged();

                fragment.starStore.removeStarredEmotion(fragment.context, emotion);
                break;
        }
    }
}
