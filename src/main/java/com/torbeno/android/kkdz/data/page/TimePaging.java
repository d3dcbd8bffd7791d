/*
 * Mutable time-paging bounds, set through the constructor and setters; each validity check tests
 * whether its time equals INVALID_TIME.
 */
package com.torbeno.android.kkdz.data.page;

/**
 * 以时间为分页条件
 */
public class TimePaging implements ITimePaging {
    /**
     * The constructor overwrites these initializers, so a bound is invalid only when the caller
     * passes -1.
     */
    private long upLastTime = INVALID_TIME;
    private long downLastTime = INVALID_TIME;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public TimePaging(long upLastTime, long downLastTime) {
        this.upLastTime = upLastTime;
        this.downLastTime = downLastTime;
    }

    public void setUpLastTime(long upLastTime) {
        this.upLastTime = upLastTime;
    }

    public void setDownLastTime(long downLastTime) {
        this.downLastTime = downLastTime;
    }

    public long getUpLastTime() {
        return upLastTime;
    }

    public long getDownLastTime() {
        return downLastTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Compares only with -1, so 0 and other negative values count as valid times.
     */
    @Override
    public boolean isIsInvalidUpTime() {
        return upLastTime == INVALID_TIME;
    }

    @Override
    public boolean isIsInvalidDownTime() {
        return downLastTime == INVALID_TIME;
    }
}
