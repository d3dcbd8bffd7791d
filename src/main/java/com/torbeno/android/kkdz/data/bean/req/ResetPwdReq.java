/*
 * Password-reset request: phone, new password and code are each stored and sent under the same
 * names, the password as given rather than hashed the way LoginReq hashes it.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ResetPwdReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String phone;
    private String passwd;
    private String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        add("phone", phone);
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
        add("passwd", passwd);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        add("code", code);
    }
}
