package com.selvarix.qqemotion.android.classify.adapter;

import android.content.Context;
import android.widget.Toast;

import com.selvarix.qqemotion.android.classify.model.ClassifyTabData;
import com.selvarix.qqemotion.android.classify.remote.ClassifyLoader;
import com.selvarix.qqemotion.android.framework.error.Result;

/**
 * Fetches the classify tab from the server; ClassifyLoader also replaces the cached copy.
 */
class LoadClassifyTask extends net.tsz.afinal.core.AsyncTask<Object, Object, Object> {

    final ClassifyFragment owner;

    private Context context;

    LoadClassifyTask(ClassifyFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        context = owner.getActivity().getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return new ClassifyLoader().fetchClassifyData(context);
    }

    @Override
    protected void onPostExecute(Object o) {
        final Result result = (Result) o;
        // A result arriving after the fragment is gone is dropped.
        if (!owner.isAdded()) {
            return;
        }
        if (result.isSuccess()) {
            owner.classifyData = (ClassifyTabData) result.getValue();
            owner.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, result.getError().getMessage(context), Toast.LENGTH_SHORT).show();
        }
        // listView is null when the load started from onCreate and no view was made since.
        if (owner.listView != null) {
            owner.listView.onRefreshComplete();
        }
    }
}
