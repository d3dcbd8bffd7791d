package com.torbeno.android.kkdz.data.page;

/**
 * 以页数为分页条件
 */
public class PagePaging implements IPagePaging {
    /**
     * Pages count from 0.
     */
    private int page = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Call after the current page loaded; the next request asks for the following page.
     */
    public void currentPageGetOk() {
        page++;
    }
}
