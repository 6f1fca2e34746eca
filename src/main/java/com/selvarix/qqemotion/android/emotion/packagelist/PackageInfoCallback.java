/*
 * Handles the reply to the package request that requestEmotions sends. On success with a true rt
 * flag it stores the emotion JSON, the optional related list and the intro on packageInfo, rebinds
 * the related views and loads the emotions with persistence. Otherwise the empty row shows an
 * error. On failure it shows the network message and, when cached emotion data exists, binds that
 * cache instead.
 */
package com.selvarix.qqemotion.android.emotion.packagelist;

import org.json.JSONException;
import org.json.JSONObject;

import net.tsz.afinal.http.AjaxCallBack;

class PackageInfoCallback extends AjaxCallBack<Object> {
    final PackageDetailAdapter owner;

    PackageInfoCallback(final PackageDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final Object data) {
        try {
            owner.log.debug("数据请求成功");

            JSONObject message = new JSONObject((String) data);
            if (message.getBoolean("rt")) {
                String emotionJsonStr = message.getString("e");
                owner.packageInfo.emotions = emotionJsonStr;

                // set related package
                if (message.has("page_list")) {
                    // page_list is optional, and the related views are rebound only when it is
                    // present, which needs headerView to exist.
                    owner.packageInfo.relatedLists = message.getString("page_list");
                    owner.parseRelatedLists(owner.packageInfo.relatedLists);
                    owner.bindRelatedViews(owner.headerView);
                }

                owner.loadEmotions(emotionJsonStr, true);

                // This is read after loadEmotions, so a missing i key reports a format error
                // without undoing the emotion load that has already started.
                owner.packageInfo.intro = message.getString("i");
                owner.updateIntro();

            } else {
                owner.showMessage("服务器返回错误:" + message.getString("message"));
            }
        } catch (JSONException e) {
            owner.log.debug("JSON解析错误");
            owner.showMessage("数据格式错误");
            e.printStackTrace();
        } catch (NullPointerException e) {
            owner.showMessage("数据错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(final Throwable throwable, final int errorNo, final String strMsg) {
        owner.log.debug("请求失败" + strMsg);
        owner.showMessage("网络请求失败，请保持网络畅通");

        // show cache
        if (owner.packageInfo.hasEmotionsData()) {
            // parseEmotionUrls runs on this thread and sets emotionUrls before bindHeader reads
            // it.
            owner.parseEmotionUrls();
            owner.bindHeader(owner.packageInfo.name, owner.emotionUrls);
        }

        super.onFailure(throwable, errorNo, strMsg);
    }
}
