/*
 * Shows a confirmation dialog when the clear-history view is tapped. Its positive button hands off
 * to ClearHistoryConfirmListener, which reaches the fragment through this listener's field.
 */
package com.selvarix.qqemotion.android.search.result;

import android.app.AlertDialog;
import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {

    final SearchHistoryFragment fragment;

    ClearHistoryClickListener(SearchHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // The negative button has no listener, so cancelling only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示").setMessage("是否清空搜索历史？")
                .setPositiveButton("确定", new ClearHistoryConfirmListener(this))
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }
}
