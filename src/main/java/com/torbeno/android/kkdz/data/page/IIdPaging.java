/*
 * Id-bounded paging contract exposing upper and lower ids, plus checks against INVALID_ID.
 */
package com.torbeno.android.kkdz.data.page;

/**
 * 以id为分页条件
 */
public interface IIdPaging extends IPaging {
    int INVALID_ID = -1;

    long getUpId();

    long getDownId();

    boolean isIsInvalidUpId();

    boolean isIsInvalidDownId();
}
