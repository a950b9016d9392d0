// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. The WeChat app is a
// host program that is not rebuilt, so this implementation reports it installed, keeps the last
// request in lastReq (for tests) and prints what would be shared to System.out.
package com.tencent.mm.sdk.openapi;

public class WXApiImpl implements IWXAPI {

    /** The last request handed to sendReq by any instance. */
    public static volatile BaseReq lastReq;

    private String appId;

    WXApiImpl(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public void unregisterApp() {
        appId = null;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /**
     * There is no argument check, so every request returns true. The SDK's sendReq returns false
     * when the request's checkArgs fails, such as on an oversized thumbnail.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        StringBuilder sb = new StringBuilder("WeChat share (app ").append(appId).append(")");
        sb.append(" transaction=").append(req.transaction);
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req r = (SendMessageToWX.Req) req;
            sb.append(" scene=").append(r.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session");
            if (r.message != null) {
                sb.append(" title=").append(r.message.title)
                        .append(" description=").append(r.message.description)
                        .append(" thumbBytes=").append(r.message.thumbData == null ? 0 : r.message.thumbData.length);
                if (r.message.mediaObject instanceof WXWebpageObject) {
                    sb.append(" url=").append(((WXWebpageObject) r.message.mediaObject).webpageUrl);
                }
            }
        }
        System.out.println(sb);
        return true;
    }
}
