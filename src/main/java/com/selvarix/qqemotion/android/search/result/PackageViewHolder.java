/*
 * Caches the views of one package row so ResultAdapter can rebind a recycled row without looking
 * them up again.
 */
package com.selvarix.qqemotion.android.search.result;

import android.widget.ImageView;
import android.widget.TextView;

class PackageViewHolder {

    PackageViewHolder(ResultAdapter adapter) {
        this.adapter = adapter;
    }

    final ResultAdapter adapter;

    ImageView thumbView;
    TextView titleView;
    ImageView animBadge, staticBadge;
    TextView typeText, countText, watchText;
}
