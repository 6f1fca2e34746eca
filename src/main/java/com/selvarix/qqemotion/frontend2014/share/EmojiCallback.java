/*
 * Receives a decoded GIF frame from the GifDecoder that WeChatSender.shareEmojiFile starts, and
 * uses it as the thumbnail of a WeChat emoji message. The emoji path in that message points at a
 * copy of the image prepared by ImageFiles. If the WeChat API refuses the request, the owner's
 * intent-based image share takes over; an image preparation failure is only printed.
 */
package com.selvarix.qqemotion.frontend2014.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.selvarix.qqemotion.android.framework.gif.GifFrameListener;
import com.selvarix.qqemotion.share.image.ImageException;
import com.selvarix.qqemotion.share.image.ImageFiles;
import com.selvarix.qqemotion.util.DisplayOptions;
import com.selvarix.qqemotion.util.ThumbnailUtils;

class EmojiCallback implements GifFrameListener {
    final WeChatSender owner;
    final String imagePath;
    final Context context;
    final IWXAPI api;

    EmojiCallback(WeChatSender owner, String imagePath, Context context, IWXAPI api) {
        this.owner = owner;
        this.imagePath = imagePath;
        this.context = context;
        this.api = api;
    }

    @Override
    public void onFrameDecoded(Bitmap bitmap) {
        // Frames of 32 * 1024 = 32768 or more by DisplayOptions.sizeOf are halved until below that
        // size, and compressThumbnail recycles the frame it is given; smaller frames are used
        // unchanged.
        final Bitmap thumb = DisplayOptions.sizeOf(bitmap) >= 32 * 1024 ? WeChatSender.compressThumbnail(bitmap) : bitmap;
        try {
            WXEmojiObject emojiObject = new WXEmojiObject();
            emojiObject.emojiPath = ImageFiles.prepareFile(imagePath, context).getAbsolutePath();
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = "abc";
            msg.mediaObject = emojiObject;
            msg.thumbData = ThumbnailUtils.toByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, serves as the request's transaction
            // id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;

            // Fall back to the share intent when WeChat rejects the emoji request
            if (!api.sendReq(req)) {
                owner.shareImageViaIntent(context, imagePath);
            }
        } catch (ImageException e) {
            // Reached on an ImageException from preparing the emoji file or from the intent
            // fallback; the share then ends with just a stack trace.
            e.printStackTrace();
        }
    }
}
