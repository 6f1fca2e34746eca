/*
 * Shares to WeChat Moments. shareImage logs analytics and swaps the path for a copy prepared by
 * ImageFiles. It then sends an image message for the timeline scene, with the decoded image,
 * shrunk, as its thumbnail. shareLink hands the page straight to the Moments sharer from the
 * Weixin service.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.share.image.ImageException;
import com.selvarix.qqemotion.share.image.ImageFiles;
import com.selvarix.qqemotion.util.DisplayOptions;

import java.io.File;

public class MomentsSender implements ShareSender{

    private String createTransaction(String type) {
        // Prefixes the current milliseconds with the type; for example, "img" at 12345 gives
        // "img12345", and a null type gives only the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void shareImage(Activity activity, String imagePath) throws ImageException {

        File file = new File(imagePath);
        String pkgName = file.getParentFile().getName();
        String imgName = file.getName();

        MobclickAgent.onEvent(activity, "sendToMoments", pkgName + "_" + imgName);
        StatisticService.logEmotionPageSendToMoment(activity, File.separator + imgName);

        // From here on, imagePath names the prepared file, so both the image object and the
        // thumbnail read that file; the analytics above still use the original folder and file
        // names.
        imagePath = ImageFiles.prepareFile(imagePath, activity).getAbsolutePath();

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // compressThumbnail halves the decoded bitmap at least once, even when it is already
        // small, and recycles the full-size decode.
        Bitmap thumb = WeChatSender.compressThumbnail(BitmapFactory.decodeFile(imagePath));
        msg.thumbData = DisplayOptions.toByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        // WXSceneTimeline routes the request to Moments instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        Services.getWeixinService().getApi(activity).sendReq(req);
    }

    @Override
    public void shareLink(Activity context, String shareUrl, String title, String text, String imageUrl) {
        Services.getWeixinService().getMomentsSharer().shareLinkWithCache(context, title, text, imageUrl, shareUrl);
    }
}
