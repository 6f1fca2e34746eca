/*
 * Runs on the ConcernManager executor to follow several ids with one POST. It joins the ids into a
 * comma-separated "ids" value and posts it. A true "rt" in the JSON reply hands off to
 * manager.refreshConcern, which broadcasts its own outcome. A false "rt", or any exception,
 * including one thrown by the refresh, broadcasts "concern_fail".
 */
package com.selvarix.qqemotion.android.concern.data;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

import net.tsz.afinal.http.AjaxParams;

import com.selvarix.qqemotion.d.net.AccountServiceProvider;

/**
 * 发送批量关注请求
 */
class BatchFollowTask implements Runnable {

    final ConcernManager manager;
    final List<?> ids;
    final Context context;

    BatchFollowTask(ConcernManager manager, List<?> ids, Context context) {
        this.manager = manager;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public void run() {
        manager.log.debug("开始批量提交...");
        AjaxParams params = new AjaxParams();
        StringBuilder idsStr = new StringBuilder();
        // Each element goes through string concatenation, so its toString form is sent. The last
        // element gets no trailing comma, so [3, 7, 9] becomes "3,7,9", and an empty list posts an
        // empty value.
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1)
                idsStr.append("" + ids.get(i));
            else
                idsStr.append(ids.get(i) + ",");
        }
        params.put("ids", idsStr.toString());
        try {
            String rst = AccountServiceProvider.getInstance().post(context, "http://mobile.app.example/page/follow", params);
            JSONObject json = new JSONObject(rst);
            // getBoolean throws when "rt" is absent, which lands in the catch below and so also
            // ends in "concern_fail".
            if (json.getBoolean("rt"))
                manager.refreshConcern(context);
            else {
                Intent i = new Intent("concern_fail");
                context.sendBroadcast(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent("concern_fail");
            context.sendBroadcast(i);
        }
    }
}
