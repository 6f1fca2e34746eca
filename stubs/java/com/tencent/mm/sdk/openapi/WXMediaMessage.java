// Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail bytes and the media
// object (emoji, image or web page).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries: WXEmojiObject, WXImageObject or WXWebpageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
