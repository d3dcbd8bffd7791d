package com.torbeno.android.kkdz.data.bean.base;

import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * WeChat OAuth token. The underscored fields are the JSON keys of the token answer; expiresInLong
 * is the absolute expiry time in ms, set by onWechatTokenGeted or read back from the preferences.
 */
public class WeiXinToken {
    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private long expiresInLong;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpiresInLong() {
        return expiresInLong;
    }

    public void setExpiresInLong(long expiresInLong) {
        this.expiresInLong = expiresInLong;
    }

    /**
     * expires_in is in seconds from the moment the token was received (now, in ms).
     */
    public void onWechatTokenGeted(long now) {
        long seconds = 0;
        try {
            seconds = Long.parseLong(expires_in);
        } catch (NumberFormatException e) {
        }
        expiresInLong = now + seconds * 1000;
    }

    public boolean isSessionValid() {
        return StringUtil.isNotBlank(access_token) && System.currentTimeMillis() < expiresInLong;
    }
}
