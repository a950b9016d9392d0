// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: base of the requests
// passed to IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
