package com.selvarix.qqemotion.share.target;

import com.selvarix.qqemotion.R;
import com.selvarix.qqemotion.frontend2014.share.EmojiSaver;
import com.selvarix.qqemotion.frontend2014.share.MomentsSender;
import com.selvarix.qqemotion.frontend2014.share.QzoneSender;
import com.selvarix.qqemotion.frontend2014.share.ShareSender;
import com.selvarix.qqemotion.frontend2014.share.SystemShareSender;
import com.selvarix.qqemotion.frontend2014.share.WeChatSender;

/**
 * The places SendToActivity offers, in the order it lists them. A target is listed when the app
 * of appPkg answers ACTION_SEND image/*; LOCAL ("com.selvarix.local") is this app's own save,
 * and OTHERS, the system chooser, is always listed last.
 */
public enum ShareTarget {
    WECHAT("com.tencent.mm", R.drawable.share_target_wechat, "微信好友", new WeChatSender()),
    MOMENTS("com.tencent.mm", R.drawable.share_target_moments, "朋友圈", new MomentsSender()),
    QZONE("com.qzone", R.drawable.share_target_qzone, "QQ空间", new QzoneSender()),
    LOCAL("com.selvarix.local", R.drawable.share_target_local, "保存到本地", new EmojiSaver()),
    OTHERS(null, R.drawable.share_target_others, "其他", new SystemShareSender());

    public final String appPkg;
    public final int iconResId;
    public final String name;
    public final ShareSender sender;

    ShareTarget(String appPkg, int iconResId, String name, ShareSender sender) {
        this.appPkg = appPkg;
        this.iconResId = iconResId;
        this.name = name;
        this.sender = sender;
    }
}
