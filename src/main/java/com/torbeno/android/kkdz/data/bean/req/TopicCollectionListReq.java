/*
 * Paged list request: sortId and size are sent as strings, and pageType only while sortId is not
 * -1, matching the other paged requests in this package.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class TopicCollectionListReq extends BaseRequest {

    private long sortId;
    private int size;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * With -1, an already-added pageType is removed, so pageType is left out whichever setter runs
     * first.
     */
    public void setSortId(long sortId) {
        
        this.sortId = sortId;
        this.add("sortId", String.valueOf(sortId));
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

    public void setPageType(EPageType pageType) {
        this.pageType = pageType;
        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }

    }
}
