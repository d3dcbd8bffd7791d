package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * An event's topics: type is the paging direction (up/down) from the sortId cursor.
 */
public class ActivityTopicReq extends BaseRequest {

    private String id;
    private String type;
    private long sortId;
    private int size;

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

    public void setType(String type) {
        this.type = type;
        add("type", type);
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
        add("sortId", String.valueOf(sortId));
    }

    public void setSize(int size) {
        this.size = size;
        add("size", String.valueOf(size));
    }

}
