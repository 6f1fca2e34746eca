/*
 * Sends emotion images and web pages to WeChat. shareImage logs analytics, then sends a GIF as an
 * emoji message through GifDecoder and EmojiCallback when the WeChat app is installed and supports
 * the API. Other images, and GIFs when WeChat cannot take them, go to an ACTION_SEND intent aimed
 * at WeChat's component. shareLink posts a page to a chat with a thumbnail loaded from the image
 * URL or a bundled drawable; shareLinkWithCache uses only the loader's cache and posts to Moments.
 * compressThumbnail shrinks thumbnails by halving them and recycles its input.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.android.framework.gif.BitmapUtils;
import com.selvarix.qqemotion.android.framework.gif.GifDecoder;
import com.selvarix.qqemotion.android.statistics.service.StatisticService;
import com.selvarix.qqemotion.model.ImageType;
import com.selvarix.qqemotion.services.Services;
import com.selvarix.qqemotion.share.image.ImageException;
import com.selvarix.qqemotion.share.image.ImageFiles;
import com.selvarix.qqemotion.share.target.WeChatComponent;
import com.selvarix.qqemotion.util.DisplayOptions;

import net.tsz.afinal.FinalBitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class WeChatSender implements ShareSender, ContextShareSender {

    @Override
    public void shareImage(Activity activity, String imagePath) throws ImageException {
        File file = new File(imagePath);
        String pkgName = file.getParentFile().getName();
        String imgName = file.getName();

        MobclickAgent.onEvent(activity, "sendToWX", pkgName + "_" + imgName);
        StatisticService.logEmotionPageSendToWx(activity, File.separator + imgName);
        IWXAPI wxApi = Services.getWeixinService().getApi(activity);

        if (ImageType.isGifFile(new File(imagePath))) {
            // Both checks must pass; otherwise the GIF goes out through the plain image intent
            // instead of as an emoji message.
            if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
                // Emoji sharing is driven by the decoder callback, so this call can return before
                // the WeChat request is sent.
                shareEmojiFile(activity, imagePath, imagePath, wxApi);
            } else {
                shareImageViaIntent(activity, imagePath);
            }
        } else {
            shareImageViaIntent(activity, imagePath);
        }
    }
    @Override
    public void shareLink(final Activity activity, String shareUrl, String title, String text, String imageUrl) {
        IWXAPI wxApi = Services.getWeixinService().getApi(activity);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = text;

        Bitmap bitmap = null;

        if (imageUrl != null) {
            // A null result from FinalBitmap falls back to the bundled cat drawable; a loaded
            // bitmap is passed through BitmapUtils.transform with -1.
            bitmap = FinalBitmap.create(activity).b(imageUrl);

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cat);
            } else {
                bitmap = BitmapUtils.transform(bitmap, -1);
            }
        }

        // Covers a null imageUrl, which skips the block above, so the message still gets the
        // drawable as its thumbnail.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cat);
        }

        // compressThumbnail recycles the bitmap it receives, so that bitmap must not be used after
        // this line; the thumbnail is always halved at least once.
        Bitmap thumb = compressThumbnail(bitmap);
        msg.thumbData = DisplayOptions.toByteArray(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat, whereas shareWebpage uses WXSceneTimeline for Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);

    }
    @Override
    public void shareLinkWithCache(Context context, String title, String text, String imageUrl, String shareUrl) {
        // Only the loader's cache is checked here, with no fetch; a cache miss falls back to the
        // bundled drawable.
        Bitmap bitmap = FinalBitmap.create(context).getBitmapFromCache(imageUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cat);
        }
        bitmap = compressThumbnail(bitmap);
        // shareWebpage converts the bitmap as given, so it must already be compressed by this
        // point.
        shareWebpage(context, title, text, bitmap, shareUrl);

    }

    /**
     * A null type gives just the current milliseconds; otherwise, for example, "webpage" at 12345
     * gives "webpage12345".
     */
    private String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareWebpage(Context context, String title, String text, Bitmap bitmap, String shareUrl) {
        Log.d("分享朋友圈", "shareUrl");
        IWXAPI wxApi = Services.getWeixinService().getApi(context);

        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = text;

        msg.thumbData = DisplayOptions.toByteArray(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    protected void shareImageViaIntent(Context context, String imagePath) throws ImageException {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the Context passed in is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        WeChatComponent component = WeChatComponent.TENCENT_MM;
        intent.setComponent(new ComponentName(component.getCompPkg(), component.getCompCls()));
        // The stream points at a file prepared by ImageFiles with two fixed colours; an
        // ImageException from that step reaches the caller before any activity starts.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ImageFiles.prepareFileWithColors(imagePath, context, 0xFFF6F6F6, 0xFFEEEEEE)));

        // resolveActivity returns null when WeChat's component is not installed, so the alert is
        // shown instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);

        } else {
            // Building the dialog needs a Context that can show windows; the shown callers pass
            // the activity, directly or through shareEmojiFile.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.alert_wechat_not_installed)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();

        }
    }

    // Halves the bitmap repeatedly until its size is below 32 KB; recycles the input.
    public static Bitmap compressThumbnail(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postScale(0.5f, 0.5f);
        // Each pass scales both sides by 0.5, which roughly quarters the pixel count and the byte
        // size.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // The input is recycled even when it came from a caller, so no caller may draw or reuse
        // the bitmap it passed in.
        bitmap.recycle();
        // If sizeOf counts 4 bytes per pixel, a 256x256 bitmap (262144) becomes 128x128 (65536),
        // which is still at least 32768, then 64x64 (16384), where the recursion stops.
        if (DisplayOptions.sizeOf(newBitmap) >= 32 * 1024) {
            newBitmap = compressThumbnail(newBitmap);
        }
        return newBitmap;
    }

    protected void shareEmojiFile(Context context, final String imagePath, String s, IWXAPI wxApi) {
        // Once GifDecoder reports a decoded frame, the callback builds and sends the WeChat
        // request; this method keeps no reference to the decoder.
        GifDecoder decoder = new GifDecoder(new EmojiCallback(this, imagePath, context, wxApi));

        try {
            // The FileInputStream is handed to the decoder and is not closed here.
            decoder.readAsync(new FileInputStream(imagePath));

        } catch (FileNotFoundException e) {
            // A missing file only prints a stack trace; nothing is shared and the intent fallback
            // does not run.
            e.printStackTrace();
        }

    }
}
