package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class ActivityFollowReq extends BaseRequest {

    private String id;

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

}
