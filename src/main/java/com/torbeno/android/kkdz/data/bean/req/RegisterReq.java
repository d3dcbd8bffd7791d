package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * Register, or set a new password with type 1. The password arrives already hashed by the app and
 * is sent as given.
 */
public class RegisterReq extends BaseRequest {

    private String phone;
    private String password;
    private String code;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
        add("phone", phone);
    }

    public void setPassword(String password) {
        this.password = password;
        add("password", password);
    }

    public void setCode(String code) {
        this.code = code;
        add("code", code);
    }

    public void setType(int type) {
        this.type = type;
        add("type", String.valueOf(type));
    }

}
