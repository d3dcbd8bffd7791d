/*
 * Stand-in for the QQ SDK's Tencent. There is no QQ here: login is granted at once with an open id
 * and token made from the app id, and a share completes. Listeners are called on the main thread.
 * lastShareBundle / lastShareTarget ("qq" or "qzone") keep the last share.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static volatile Bundle lastShareBundle;
    public static volatile String lastShareTarget;

    private static final String EXPIRES_IN = "7776000";

    private final String mAppId;
    private final QQToken mToken;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        mAppId = appId;
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * scope and activity are ignored in this stub, and no QQ screen is shown.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String openId = "qq-openid-" + mAppId;
                String token = "qq-token-" + mAppId;
                mToken.setOpenId(openId);
                mToken.setAccessToken(token, EXPIRES_IN);
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", 0);
                    json.put("openid", openId);
                    json.put("access_token", token);
                    json.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(json);
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        lastShareBundle = params;
        lastShareTarget = target;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /**
     * Empty in this stub; with the QQ SDK, results handed in here are how the answer from the QQ
     * app reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
