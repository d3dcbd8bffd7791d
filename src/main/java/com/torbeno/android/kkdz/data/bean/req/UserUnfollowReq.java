package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class UserUnfollowReq extends BaseRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
        add("userId", userId);
    }

}
