package com.selvarix.qqemotion.share.target;

/**
 * Explicit activities of the WeChat app that accept shared content.
 */
public enum WeChatComponent {
    /** The chat picker that receives an image from ACTION_SEND. */
    TENCENT_MM("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

    private final String compPkg;
    private final String compCls;

    WeChatComponent(String compPkg, String compCls) {
        this.compPkg = compPkg;
        this.compCls = compCls;
    }

    public String getCompPkg() {
        return compPkg;
    }

    public String getCompCls() {
        return compCls;
    }
}
