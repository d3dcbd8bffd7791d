package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * type is set only for a non-register use (1 = forgot password).
 */
public class CheckCodeReq extends BaseRequest {

    private String phone;
    private String code;
    private int type;

    public void setPhone(String phone) {
        this.phone = phone;
        add("phone", phone);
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
