/*
 * Caches the views of one three-column topic row: a title, a subtitle, and a cover, name and panel
 * for each column. A panel is hidden when its cover is empty, and rowOverlay takes taps on the
 * whole row.
 */
package com.selvarix.qqemotion.frontend2014.chosen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ThreeColumnViewHolder
{
    TextView title;
    TextView subtitle;
    ImageView leftCover;
    TextView leftName;
    ImageView middleCover;
    TextView middleName;
    ImageView rightCover;
    TextView rightName;
    View rowOverlay;
    View leftPanel;
    View middlePanel;
    View rightPanel;

    final PackageListAdapter adapter;

    ThreeColumnViewHolder(PackageListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
