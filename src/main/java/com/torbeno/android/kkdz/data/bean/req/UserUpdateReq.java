/*
 * Profile update request: nick, sign and avatar are added only when their setters run, so unset
 * fields are simply absent from the parameters.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class UserUpdateReq extends BaseRequest {

    private String nick;

    private String sign;
    private String avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        add("nick", nick);
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
        add("sign", sign);
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Stores the value and sends it under the key "avatar".
     */
    public void setAvatra(String avatar) {
        this.avatar = avatar;
        add("avatar", avatar);
    }
}
