/*
 * Paged list request built from sortId, size and pageType; sortId and size go out as decimal
 * strings, and pageType only while sortId is not -1.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class TopicAttentionListReq extends BaseRequest {

    private long sortId;
    private int size;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * Example: setPageType followed by setSortId(-1) first adds pageType and then removes it, so
     * the request ends without pageType.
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

    public EPageType getPageType() {
        return pageType;
    }

    /**
     * Needs a non-null pageType unless sortId is -1, since getType is called on it.
     */
    public void setPageType(EPageType pageType) {
        this.pageType = pageType;
        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }

    }
}
