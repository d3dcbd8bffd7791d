/*
 * Binds BaseResponse to one User object under a concrete class name.
 */
package com.torbeno.android.kkdz.data.bean.resp;

import com.torbeno.android.agnetty.base.bean.BaseResponse;
import com.torbeno.android.kkdz.data.bean.table.User;

public class ModifyUserResp extends BaseResponse<User> {
    private static final long serialVersionUID = 1L;
}
