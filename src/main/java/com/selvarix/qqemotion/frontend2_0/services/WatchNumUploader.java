/*
 * Drains WatchNumService's pending ID lists by posting them synchronously on the scheduler thread,
 * with one request per non-empty list per run. Package and forum IDs each go as one joined batch,
 * while share IDs go one per run.
 */
package com.selvarix.qqemotion.frontend2_0.services;

import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.FinalHttp;

import com.selvarix.qqemotion.android.framework.text.TextUtils2;

import java.util.ArrayList;

class WatchNumUploader implements Runnable {

    final WatchNumService service;

    WatchNumUploader(WatchNumService service) {
        this.service = service;
    }

    @Override
    public void run() {
        FinalHttp af;
        if (service.packageIds.size() > 0) {
            // Snapshots the list so that IDs added during the blocking post are not lost; only the
            // snapshot's IDs are removed afterwards, whatever the result.
            ArrayList sentPackageIds = new ArrayList(service.packageIds);
            String join = TextUtils2.join(sentPackageIds);
            AjaxParams params = new AjaxParams();
            params.put("ids", join);
            af = new FinalHttp();
            Object result = af.postSync("http://mobile.sticker-app.example/package/watch", params);
            WatchNumService.LOG.debug("watch package: " + join + " result:" + result);
            for (Object id : sentPackageIds) {
                // remove(Object) drops one matching entry per call: if [5, 5, 7] was sent and
                // another 5 arrived meanwhile, the list ends as [5] for the next run.
                service.packageIds.remove(id);
            }
        }
        if (service.bbsIds.size() > 0) {
            ArrayList sentBbsIds = new ArrayList(service.bbsIds);
            String join = TextUtils2.join(sentBbsIds);
            AjaxParams params = new AjaxParams();
            params.put("ids", join);
            af = new FinalHttp();
            Object result = af.postSync("http://dt.forum-backend.example/android/v02/bbs/watch", params);
            WatchNumService.LOG.debug("watch bbs: " + join + " result:" + result);
            for (Object id : sentBbsIds) {
                service.bbsIds.remove(id);
            }
        }
        if (service.momentIds.size() > 0) {
            // Only the oldest share ID is sent per run, so three queued IDs take three runs, 10
            // seconds apart.
            int id = (Integer) service.momentIds.get(0);
            AjaxParams params = new AjaxParams();
            params.put("pid", "" + id);
            af = new FinalHttp();
            Object result = af.postSync("http://mobile.sticker-app.example/package/share", params);
            WatchNumService.LOG.debug("share to moments: " + id + " result:" + result);
            service.momentIds.remove(0);

        }
    }
}
