/*
 * Request sending one numeric id as the "id" parameter, written as a decimal string.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class CommentPraiseReq extends BaseRequest {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
        add("id", String.valueOf(this.id));
    }

}
