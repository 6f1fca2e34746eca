package com.selvarix.qqemotion.android.classify.activity;

import android.widget.Toast;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.callback.ResultCallback;
import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one page of the category's packages ({"rt":true,"total":n,"list":[...]}), saves them for
 * the viewer and hands them to the activity. Errors are shown as a toast and close the screen.
 */
class TagsPackageListCallback implements ResultCallback {
    final TagsPackageListActivity activity;
    final int page;

    TagsPackageListCallback(TagsPackageListActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void deliver(Object o) {
        try {
            final JSONObject json = new JSONObject((String) o);
            if (json.getBoolean("rt")) {
                final List<HePackageDao.PackageInfo> list = HePackageDao.PackageInfo.getListFromJson(json.getString("list"));
                final HePackageDao dao = DaoFactory.createHePackageDao();
                for (HePackageDao.PackageInfo info : list) {
                    dao.saveOrUpdate(info);
                }
                activity.onPageLoaded(page, list, json.optInt("total", list.size()));
                return;
            }
            onFailure(null, json.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e, activity.getString(R.string.tags_package_list_bad_data));
        }
    }

    @Override
    public void onFailure(Throwable t, String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
