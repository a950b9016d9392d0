// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the handle the app
// shares through. Only the calls the app makes; WXApiImpl is the local implementation.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
