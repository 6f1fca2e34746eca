/*
 * Parses the server's JSON reply for one class's detail, saves its packages through the DAO, and
 * reposts the owner's ClsInfo on the EventBus so the detail screen redraws. deliver hands the raw
 * result to handleResponse, which reads and writes owner.info and uses owner.activity. A server
 * error or unreadable JSON shows a toast and finishes that activity, and so does onFailure.
 */
package com.selvarix.qqemotion.cls.activities;

import de.greenrobot.event.EventBus;

import android.widget.Toast;

import com.selvarix.qqemotion.db.DaoFactory;
import com.selvarix.qqemotion.db.dao.HePackageDao;
import com.selvarix.qqemotion.callback.ResultCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ClsDetailCallback implements ResultCallback {
    final ClsDetailLoader owner;

    ClsDetailCallback(ClsDetailLoader owner) {
        this.owner = owner;
    }

    @Override
    public void deliver(Object o) {
        // The result must be a String; any other type throws ClassCastException here.
        handleResponse((String) o);
    }

    /**
     * 解析服务器返回数据
     *
     * @param result 服务器返回的json对象
     */
    public void handleResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "rt" key throws JSONException, which is handled by the catch below like
            // any other malformed reply.
            boolean rtnValue = jsonObject.getBoolean("rt");
            if (rtnValue) {
                // optString gives "" rather than null when "de" is absent, so after this the title
                // is never null and the detail fragment stops showing its spinner.
                String title = jsonObject.optString("de");
                owner.info.setTitle(title);

                List<HePackageDao.PackageInfo> packages = HePackageDao.PackageInfo.getListFromJson(jsonObject.getString
                        ("list"));
                //进行数据持久化
                HePackageDao dao = DaoFactory.createHePackageDao();
                // Each package is persisted before the list is attached to the info, so the
                // database holds them by the time the screen shows them.
                for (HePackageDao.PackageInfo hePackageInfo : packages) {
                    dao.saveOrUpdate(hePackageInfo);
                }
                owner.info.setPackages(packages);

                //更新数据成功
                EventBus.getDefault().post(owner.info);
                // Returning here skips the finish() at the bottom, which only the two error paths
                // reach.
                return;
            } else {
                String message = jsonObject.getString("message");
                Toast.makeText(owner.activity.getApplicationContext(), "服务器返回错误:" + message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(owner.activity.getApplicationContext(), "数据错误", Toast.LENGTH_SHORT).show();
        }
        owner.activity.finish();//出现错误退出activity
    }

    @Override
    public void onFailure(Throwable t, String status) {
        Toast.makeText(owner.activity.getApplicationContext(), "服务器返回错误:" + status, Toast.LENGTH_SHORT).show();
        owner.activity.finish();//出现错误退出activity
    }
}
