package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class UserCommentReq extends BaseRequest {

    private String userId;
    private int page;
    private int size;

    public void setUserId(String userId) {
        this.userId = userId;
        add("userId", userId);
    }

    public void setPage(int page) {
        this.page = page;
        add("page", String.valueOf(page));
    }

    public void setSize(int size) {
        this.size = size;
        add("size", String.valueOf(size));
    }

}
