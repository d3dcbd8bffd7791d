/* Stand-in for the WeChat SDK's BaseReq: the common part of a request sent to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
