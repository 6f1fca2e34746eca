/*
 * Background step of loading emotions: it may save the package record, then parses emotionUrls and
 * inserts the emotion rows off the UI thread. Back on the UI thread it binds them to the header
 * and broadcasts EMOTION_DATA_GOT with the package id.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import android.content.Intent;
import android.os.AsyncTask;

import com.selvarix.qqemotion.services.Services;

class SaveEmotionsTask extends AsyncTask {
    final PackageDetailAdapter owner;
    final boolean save;
    final String emotionsJson;

    SaveEmotionsTask(final PackageDetailAdapter owner, final boolean save, final String emotionsJson) {
        this.owner = owner;
        this.save = save;
        this.emotionsJson = emotionsJson;
    }

    @Override
    protected Object doInBackground(final Object... objects) {
        if (save) {
            owner.log.debug("存入数据库");
            Services.getSettings().getDataStore().savePackage(owner.activity, owner.packageInfo);
        }

        // parse to urls
        owner.parseEmotionUrls();

        // save to Db
        owner.saveEmotionsToDb(emotionsJson, 0);
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        super.onPostExecute(o);
        // emotionUrls was set by the background step, and when parsing failed or found nothing it
        // still holds the earlier value.
        owner.bindHeader(owner.packageInfo.name, owner.emotionUrls);

        Intent i = new Intent("com.selvarix.qqemotion.EMOTION_DATA_GOT");
        i.putExtra("packageId", owner.packageInfo.aid);
        owner.activity.sendBroadcast(i);
    }
}
