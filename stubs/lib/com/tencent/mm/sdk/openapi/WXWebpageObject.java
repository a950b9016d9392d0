// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: a web page payload.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
