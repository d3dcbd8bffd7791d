package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class TopicCommentReq extends BaseRequest {

    private String id;
    private String content;

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

    public void setContent(String content) {
        this.content = content;
        add("content", content);
    }

}
