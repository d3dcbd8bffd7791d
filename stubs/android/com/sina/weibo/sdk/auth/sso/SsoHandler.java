/* Stand-in for the Weibo SDK's SsoHandler (sign-in through the Weibo app): signs in as WeiboAuth does. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final WeiboAuth mWeiboAuth;

    /**
     * activity is unused here; the Weibo SDK's handler uses it to reach the Weibo app.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
        mWeiboAuth = weiboAuth;
    }

    public void authorize(WeiboAuthListener listener) {
        mWeiboAuth.anthorize(listener);
    }

    /** The answer never comes through an activity result here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
