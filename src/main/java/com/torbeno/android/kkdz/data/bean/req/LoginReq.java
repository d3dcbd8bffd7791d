/*
 * Login request bean: each setter stores its value and adds a same-named parameter, except that
 * the password parameter is hashed. Which of the name, password, token or open-id fields get set
 * is up to the caller, and only those set are added; type is sent as its decimal string.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.MD5Util;

public class LoginReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String userName;
    private String passWord;
    private int type;
    private String uid;
    private String authToken;
    private String refreshToken;
    private String expireTime;
    private String openId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        add("type", String.valueOf(type));
    }

    /**
     * Returns the user name stored by setUserName.
     */
    public String getPhone() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        add("userName", userName);
    }

    public String getPassWord() {
        return this.passWord;
    }

    /**
     * The field keeps the raw value, which getPassWord returns, while the "passWord" parameter
     * carries MD5Util.getStringMD5(pwd) instead of pwd itself.
     */
    public void setPassword(String pwd) {
        this.passWord = pwd;
        add("passWord", MD5Util.getStringMD5(pwd));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        add("uid", uid);
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        add("authToken", authToken);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        add("refreshToken", refreshToken);
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
        add("expireTime", expireTime);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        add("openId", openId);
    }
}
