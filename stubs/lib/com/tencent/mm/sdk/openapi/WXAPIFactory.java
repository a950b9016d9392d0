// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: hands out the local
// WXApiImpl instead of a bridge to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Ignores context, which the SDK uses to reach the WeChat app.
        return new WXApiImpl(appId);
    }
}
