/*
 * On confirmation, deletes the stored search history through the DAO and then calls refresh on the
 * fragment, reached through the click listener, so the history rows are rebuilt.
 */
package com.selvarix.qqemotion.android.search.result;

import android.content.DialogInterface;

import com.selvarix.qqemotion.db.DaoFactory;

class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {

    final ClearHistoryClickListener listener;

    ClearHistoryConfirmListener(ClearHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DaoFactory.createSearchSuggestionDao().deleteHistory();
        listener.fragment.refresh();
    }
}
