/*
 * Paged topic-list request with an extra type string; sortId, size and type are sent, and pageType
 * only while sortId is not -1.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class TopicListReq extends BaseRequest {

    private long sortId;
    private int size;
    private String type;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * A sortId of -1 drops pageType, and a later setSortId with another value does not re-add it,
     * so setPageType must follow the final sortId.
     */
    public void setSortId(long sortId) {
        this.sortId = sortId;
        add("sortId", String.valueOf(sortId));

        if (sortId == -1L) {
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

    public EPageType getPageType() {
        return pageType;
    }

    /**
     * getType is called on pageType whenever sortId is not -1, so a null pageType fails there.
     */
    public void setPageType(EPageType pageType) {
        this.pageType = pageType;
        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }

    }

}
