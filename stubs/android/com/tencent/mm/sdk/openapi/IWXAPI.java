/* Stand-in for the WeChat SDK's IWXAPI: the app's handle to WeChat (made by WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean isWXAppInstalled();
    boolean isWXAppSupportAPI();
    boolean registerApp(String appId);
    boolean sendReq(BaseReq req);
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
