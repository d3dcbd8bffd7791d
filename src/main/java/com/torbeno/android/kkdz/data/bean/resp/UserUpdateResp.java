/*
 * Binds BaseResponse to one User object, giving this response its own class.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.User;

/**
 * 用户信息更新
 */
public class UserUpdateResp extends BaseResponse<User> {
    private static final long serialVersionUID = 1L;
}
