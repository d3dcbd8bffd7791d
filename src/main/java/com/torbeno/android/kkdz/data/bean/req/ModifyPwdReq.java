/*
 * Password-change request sending phone and passwd as given, without hashing them.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ModifyPwdReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private String phone;
    private String oldPasswd;
    private String passwd;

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

    public String getOldPasswd() {
        return oldPasswd;
    }

    /**
     * Only stores the old password on this object; unlike the other setters it adds no request
     * parameter.
     */
    public void setOldPasswd(String oldPasswd) {
        this.oldPasswd = oldPasswd;
    }

}
