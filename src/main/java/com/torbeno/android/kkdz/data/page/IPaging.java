package com.torbeno.android.kkdz.data.page;

/**
 * 分页类
 */
public interface IPaging {
    /**
     * 默认分页大小是20
     */
    int DEFAULT_PAGE_SIZE = 20;
}
