/*
 * Time-bounded paging contract whose validity checks compare against INVALID_TIME.
 */
package com.torbeno.android.kkdz.data.page;

/**
 * 以时间为分页条件
 */
public interface ITimePaging extends IPaging {
    int INVALID_TIME = -1;

    boolean isIsInvalidUpTime();

    boolean isIsInvalidDownTime();
}
