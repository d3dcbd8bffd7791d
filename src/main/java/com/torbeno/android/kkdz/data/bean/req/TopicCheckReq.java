/*
 * Request sending a topic id and a funny flag; the flag is added as the string "true" or "false".
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class TopicCheckReq extends BaseRequest {

    private String id;
    private boolean funny;

    public boolean isFunny() {
        return funny;
    }

    public void setFunny(boolean funny) {
        this.funny = funny;
        add("funny", "" + funny);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

}
