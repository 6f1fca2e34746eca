/*
 * Toggles a recommended package row on each click. It keeps the item's selected flag, the row's
 * checkbox and the fragment's concernEmotions id list in step, then rewrites the selected-count
 * label from the list's new size.
 */
package com.selvarix.qqemotion.android.concern.home;

import android.view.View;

import com.selvarix.qqemotion.R;

class CheckClickListener implements View.OnClickListener {

    final ConcernListAdapter adapter;

    CheckClickListener(ConcernListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // The adapter stores the row's ConcernItemHolder as the row view's tag when it inflates
        // the row, and sets this listener on that same view.
        ConcernItemHolder holder = (ConcernItemHolder) view.getTag();

        if (!holder.item.isSelected()) {
            holder.item.setSelected(true);
            holder.checkBox.setChecked(true);
            adapter.fragment.concernEmotions.add(holder.item.getId());
        } else {
            holder.item.setSelected(false);
            holder.checkBox.setChecked(false);
            // The cast to Integer makes this remove the id as a value rather than the element at
            // that index.
            adapter.fragment.concernEmotions.remove((Integer) holder.item.getId());
        }

        adapter.fragment.countText.setText(adapter.fragment.getString(R.string.selected_count_desc, adapter.fragment.concernEmotions.size()));
    }
}
