// Stand-in for the WeChat SDK's IWXAPI (made by WXAPIFactory): WeChat is not on these machines, so
// the stand-in accepts every request (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
