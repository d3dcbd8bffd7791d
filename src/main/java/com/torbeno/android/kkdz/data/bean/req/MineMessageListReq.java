/*
 * Paged request for the user's messages; sortId and size are sent as decimal strings, and pageType
 * is sent only while sortId is not -1.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class MineMessageListReq extends BaseRequest {

    private long sortId;
    private int size;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * A sortId of -1 removes pageType, so calling setPageType first still leaves it out of the
     * request.
     */
    public void setSortId(long sortId) {
        this.sortId = sortId;
        add("sortId", "" + sortId);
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
     * Calls getType on pageType whenever sortId is not -1, so pageType must not be null then.
     */
    public void setPageType(EPageType pageType) {
        this.pageType = pageType;
        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }
    }

}
