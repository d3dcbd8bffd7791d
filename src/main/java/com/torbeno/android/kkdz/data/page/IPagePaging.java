package com.torbeno.android.kkdz.data.page;

/**
 * 以页数为分页条件
 */
public interface IPagePaging extends IPaging {

}
