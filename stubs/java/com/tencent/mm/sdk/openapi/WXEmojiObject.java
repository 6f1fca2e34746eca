// Stand-in for the WeChat SDK's WXEmojiObject: an emoji given by its file path.
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {

    public String emojiPath;
}
