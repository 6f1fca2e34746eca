/*
 * Loads the activity's packages off the main thread, then fills the package bar and asks for the
 * pager. onPreExecute broadcasts for the loading fragment and doInBackground calls loadPackages.
 * onPostExecute stores the list in activity.packages. If the list is empty it shows an error on
 * the loading fragment; otherwise it broadcasts the starting page.
 */
package com.selvarix.qqemotion.android.emotion.activities;

import android.os.AsyncTask;
import android.view.View;

import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

class LoadPackagesTask extends AsyncTask {
    private int pageIndex;
    final PackageEmotionActivity activity;

    LoadPackagesTask(PackageEmotionActivity activity) {
        this.activity = activity;
    }

    /**
     * The first parameter is the page index from the launching intent; with no parameter the page
     * is 0.
     */
    protected List fetchPackages(Integer[] params) {
        if (params.length > 0)
            pageIndex = params[0];
        else
            pageIndex = 0;

        return activity.loadPackages();
    }

    protected void showPackages(List result) {
        super.onPostExecute(result);
        activity.packages = result;
        if (result == null || result.size() == 0) {
            activity.listFragment.showMessage(activity.linkError != null ? activity.linkError : "\u62b1\u6b49\uff0c\u6570\u636e\u51fa\u9519\u4e86");
            return;
        }

        // getPackages drops unknown ids, so the index moves back by those dropped before it.
        int[] ids = activity.getIntent().getIntArrayExtra(DataType.ID_ARRAY.intentKey);
        if (ids != null) {
            int kept = 0;
            // For example, take ids 5,7,9 with pageIndex 2 and a result of 5,9. At i=0 the
            // result's 5 matches, so kept becomes 1. At i=1 the result's 9 is compared with 7 and
            // skipped. pageIndex becomes 1, which is package 9. This count is right only when the
            // result keeps the order of ids.
            for (int i = 0; i < pageIndex && i < ids.length && kept < result.size(); i++) {
                if (((HePackageDao.PackageInfo) result.get(kept)).aid == ids[i]) kept++;
            }
            pageIndex = Math.min(kept, result.size() - 1);
        }

        // A single package leaves nothing to choose from the bar.
        if (result.size() == 1) {
            activity.packageBar.setVisibility(View.GONE);
        } else {
            activity.packageBar.setVisibility(View.VISIBLE);
            activity.packageBar.setData(result, new PackageSelectListener(this));
        }

        activity.broadcastInitIndex(pageIndex);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.broadcastShowList();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchPackages((Integer[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showPackages((List) o);
    }
}
