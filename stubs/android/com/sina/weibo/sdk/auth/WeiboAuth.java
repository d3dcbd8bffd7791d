/*
 * Stand-in for the Weibo SDK's WeiboAuth (web sign-in). There is no Weibo here: anthorize (the
 * SDK's spelling) is granted at once with uid and tokens made from the app key, delivered to the
 * listener on the main thread as the Bundle the SDK gives.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {
    private final String mAppKey;

    /**
     * Context, redirect URL and scope are ignored in this stub; the SDK uses them to show Weibo's
     * web sign-in page.
     */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public void anthorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", "weibo-uid-" + mAppKey);
        values.putString("access_token", "weibo-token-" + mAppKey);
        values.putString("refresh_token", "weibo-refresh-" + mAppKey);
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
