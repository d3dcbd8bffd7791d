/* Stand-in for the QQ SDK's QQToken: the open id and access token of a QQ sign-in. */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresIn;
    private long mExpireTime;

    /**
     * appId is ignored in this stub, unlike the QQ SDK's QQToken, which keeps it.
     */
    public QQToken(String appId) {
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn: seconds from now, as a decimal string. */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        mExpiresIn = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
        mExpireTime = System.currentTimeMillis() + mExpiresIn * 1000;
    }

    /** The seconds the token was given to live (what setAccessToken took). */
    public long getExpireTimeInSecond() {
        return mExpiresIn;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
                && System.currentTimeMillis() < mExpireTime;
    }
}
