/*
 * Paged comment-list request keyed by id: id, sortId and size are sent as strings, and pageType
 * only while sortId is not -1.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.enums.EPageType;

public class CommentListReq extends BaseRequest {

    private long sortId;
    private int size;
    private String id;
    private EPageType pageType;

    public long getSortId() {
        return sortId;
    }

    /**
     * A sortId of -1 removes any pageType already added, so pageType is absent whichever of the
     * two setters runs first.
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

    public EPageType getPageType() {
        return pageType;
    }

    /**
     * Reads sortId at call time: after setSortId(5), setPageType sends pageType; a null pageType
     * then fails when getType is called on it.
     */
    public void setPageType(EPageType pageType) {
        this.pageType = pageType;
        if (sortId != -1L) {
            add("pageType", pageType.getType());
        }

    }
}
