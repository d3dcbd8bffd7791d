package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class FeedbackReq extends BaseRequest {

    private String content;

    public void setContent(String content) {
        this.content = content;
        add("content", content);
    }

}
