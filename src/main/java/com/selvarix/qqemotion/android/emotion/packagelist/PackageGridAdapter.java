/*
 * Shows a package's emotions four to a row. Each list row is inflated once with four cells, and
 * each cell's image and select overlay share the click listener and are tagged with the emotion.
 * Rows are cut from the emotions list by position, the last row takes whatever remains, images
 * load through the base class's FinalBitmap, and the select overlays appear only when enabled.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.base.EmotionGridAdapter;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class PackageGridAdapter extends EmotionGridAdapter {

    public PackageGridAdapter(Context context, List emotions, View.OnClickListener listener
            , FinalBitmap finalCore, boolean enabled) {
        super(context, emotions, listener, finalCore, enabled);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        PackageGridViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_package_gird_view, null);
            holder = new PackageGridViewHolder(this);
            holder.rowContainer = (LinearLayout) convertView.findViewById(R.id.item_package_grid_view_container);
            holder.cellViews = new FrameLayout[4];

            for (int j = 0; j < 4; j++){
                // cells sit at every other child index of the row
                FrameLayout cell = (FrameLayout) holder.rowContainer.getChildAt(j * 2);
                ImageView emotionImage = (ImageView) cell.getChildAt(0);
                ImageView selectImage = (ImageView) cell.getChildAt(1);
                emotionImage.setOnClickListener(clickListener);
                selectImage.setOnClickListener(clickListener);
                holder.cellViews[j] = cell;
            }
            convertView.setTag(holder);
        }else {
            holder = (PackageGridViewHolder) convertView.getTag();
        }

        List row;
        // Row pageCount-1 takes the remainder; for example with 10 emotions residual is 2 and the
        // row holds elements 8 and 9, and with 8 emotions residual is 0 and the row holds elements
        // 4 to 7.
        if (i == pageCount -1){
            // the last row holds the remaining emotions
            int residual = emotions.size() % 4;
            if (residual == 0){
                row = emotions.subList(emotions.size()-4,emotions.size());
            }else {
                row = emotions.subList(emotions.size()-residual,emotions.size());
            }
        }else {
            // Any other row takes four elements from i*4, so row 1 holds elements 4 to 7; the list
            // must have at least i*4+4 elements or subList throws.
            int startIndex = i * 4;
            row = emotions.subList(startIndex, startIndex+4);
        }

        for (int j = 0; j < 4; j++){
            FrameLayout cell = holder.cellViews[j];
            // Cells past the end of the row are made invisible rather than gone, so the row keeps
            // its layout.
            if (j < row.size()){
                cell.setVisibility(View.VISIBLE);
                ImageView emotionImage = (ImageView)cell.getChildAt(0);
                ImageView selectImage = (ImageView)cell.getChildAt(1);
                // Both views are tagged with the row element so that a click on either one can
                // tell which emotion it is; the element must be a String, since it also forms the
                // image address.
                emotionImage.setTag(row.get(j));
                selectImage.setTag(row.get(j));
                // load image
                finalCore.display(emotionImage, "http://pic.emoji-app.example/" + (String) row.get(j)+"@0e_100w_100h_0c_0i_1o_90Q_1x.jpg",
                        context.getResources());
                if (enabled) {
                    selectImage.setVisibility(View.VISIBLE);
                }else {
                    selectImage.setVisibility(View.GONE);
                }
            }else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
