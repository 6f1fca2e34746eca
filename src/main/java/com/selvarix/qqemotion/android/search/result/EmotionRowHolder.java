/*
 * Caches the slot views of one recycled emotion-strip row in the result list.
 */
package com.selvarix.qqemotion.android.search.result;

import android.widget.RelativeLayout;

class EmotionRowHolder {

    final ResultAdapter adapter;

    EmotionRowHolder(ResultAdapter adapter) {
        this.adapter = adapter;
    }

    RelativeLayout[] emotionViews;
}
