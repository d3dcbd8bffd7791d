package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * Events a user follows, page by page (page 0 first).
 */
public class ActivityFollowListReq extends BaseRequest {

    private String userId;
    private int size;
    private int page;

    public void setUserId(String userId) {
        this.userId = userId;
        add("userId", userId);
    }

    public void setSize(int size) {
        this.size = size;
        add("size", String.valueOf(size));
    }

    public void setPage(int page) {
        this.page = page;
        add("page", String.valueOf(page));
    }

}
