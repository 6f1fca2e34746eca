/*
 * Toggles a picture's selection when its grid cell is clicked, reading the BbsPost and the cell's
 * views from the ViewHolder stored as the view's tag. The model flag, the checkbox, the selection
 * mark and the fragment's selectedPaths are kept in step, and the count label is rebuilt after
 * each change.
 */
package com.selvarix.qqemotion.android.bbs.forum;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.selvarix.qqemotion.android.bbs.adapter.ViewHolder;
import com.selvarix.qqemotion.android.bbs.model.BbsPost;

class PickItemClickListener implements View.OnClickListener {
    final SelectMorePicFragment fragment;

    PickItemClickListener(SelectMorePicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        BbsPost item = viewHolder.item;
        if (item.isChecked()) {
            item.setChecked(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.selectedMark.setVisibility(View.INVISIBLE);
            fragment.selectedPaths.remove(item.getPath());
            // The label states the limit of 8 and the current number chosen, taken from
            // selectedPaths.size() after the removal.
            fragment.contentHtml = "<font color='#646464'>最多可添加</font><font color='#ec423f'>8</font><font color='#646464'>个表情，已选</font><font color='#ec423f'>" + fragment.selectedPaths.size() + "</font><font color='#646464'>个</font>";
            fragment.countText.setText(Html.fromHtml(fragment.contentHtml));
        } else {
            // Selection is capped at 8. With 7 chosen, a click adds the eighth; with 8 chosen, a
            // click only shows a toast and changes nothing.
            if (fragment.selectedPaths.size() < 8) {
                item.setChecked(true);
                viewHolder.checkBox.setChecked(true);
                viewHolder.selectedMark.setVisibility(View.VISIBLE);
                fragment.selectedPaths.add(item.getPath());
                fragment.contentHtml = "<font color='#646464'>最多可添加</font><font color='#ec423f'>8</font><font color='#646464'>个表情，已选</font><font color='#ec423f'>" + fragment.selectedPaths.size() + "</font><font color='#646464'>个</font>";
                fragment.countText.setText(Html.fromHtml(fragment.contentHtml));
            } else {
                Toast.makeText(fragment.getActivity(), "最多可添加8个表情", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
