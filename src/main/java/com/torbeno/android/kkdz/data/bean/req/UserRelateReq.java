/*
 * Paged request keyed by userId: size, sortId, type and userId are each stored and sent under
 * their own names, the numbers as decimal strings. Each setter adds its parameter at once, so the
 * request carries only the fields whose setters were called.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

public class UserRelateReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    private int size;
    private long sortId;
    private String type;
    private String userId;

    public long getSortId() {
        return sortId;
    }

    public void setSortId(long sortId) {

        this.sortId = sortId;
        this.add("sortId", String.valueOf(sortId));
        if (sortId == -1) {
            this.remove("pageType");
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        add("size", "" + size);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        add("type", type);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        add("userId", userId);
    }
}
