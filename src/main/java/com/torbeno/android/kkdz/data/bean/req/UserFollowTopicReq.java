/*
 * Paged request with sortId, size and pageType, where pageType is sent only while sortId is not
 * -1.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class UserFollowTopicReq extends BaseRequest {


    private long sortId;
    private int size;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * With -1, any pageType added earlier is removed, whichever setter ran first.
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

    /**
     * pageType must be non-null here unless sortId is already -1.
     */
    public void setPageType(EPageType pageType) {
        this.pageType = pageType;

        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }

    }

}
