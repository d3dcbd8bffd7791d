/*
 * Request sending a phone number and an integer type, the type as its decimal string; each value
 * is added as soon as its setter runs.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class GetCodeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String phone;
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        add("phone", phone);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        add("type", String.valueOf(type));
    }
}
