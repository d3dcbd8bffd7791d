package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * Users whose nick contains the given text, page by page (page 0 first).
 */
public class SearchUserReq extends BaseRequest {

    private String nick;
    private int page;
    private int size;

    public void setNick(String nick) {
        this.nick = nick;
        add("nick", nick);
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
