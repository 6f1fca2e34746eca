/*
 * Stars a list item and then passes the click on to the adapter's shared listener. Starring first
 * removes this listener from the save button, so a second tap does nothing.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.view.View;

class EmotionItemClickListener implements View.OnClickListener {
    final EmotionItemView item;

    EmotionItemClickListener(EmotionItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.setStarred(true);
        item.adapter.itemClickListener.onClick(v);
    }
}
