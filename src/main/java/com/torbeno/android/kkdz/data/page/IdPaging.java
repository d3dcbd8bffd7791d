/*
 * Mutable holder of id paging bounds. Both ids start at INVALID_ID and the page size starts at
 * DEFAULT_PAGE_SIZE until setters change them.
 */
package com.torbeno.android.kkdz.data.page;

/**
 * 以id为分页条件
 */
public class IdPaging implements IIdPaging {
    private long upId = INVALID_ID;
    private long downId = INVALID_ID;
    private int pageSize = DEFAULT_PAGE_SIZE;

    @Override
    public long getUpId() {
        return upId;
    }

    @Override
    public long getDownId() {
        return downId;
    }

    public void setUpId(long upId) {
        this.upId = upId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * True until setUpId stores something other than -1; passing -1 to a setter makes the bound
     * invalid again.
     */
    @Override
    public boolean isIsInvalidUpId() {
        return upId == INVALID_ID;
    }

    @Override
    public boolean isIsInvalidDownId() {
        return downId == INVALID_ID;
    }
}
