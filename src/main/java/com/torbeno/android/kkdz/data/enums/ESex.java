/*
 * Sex values with integer codes, converted with getValue and valueOf(int).
 */
package com.torbeno.android.kkdz.data.enums;

/**
 * 性别
 */
public enum ESex {
    SEX_UNKNOWN(0/* 未知 */),
    SEX_MALE(1/* 男 */),
    SEX_FEMALE(2/* 女 */);

    private int mValue;

    private ESex(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Codes other than 1 and 2 map to SEX_UNKNOWN, so a stored 0 or an out-of-range value never
     * yields null.
     */
    public static ESex valueOf(int value) {
        ESex sex;
        switch (value) {
            case 1:
                sex = SEX_MALE;
                break;
            case 2:
                sex = SEX_FEMALE;
                break;
            default:
                sex = SEX_UNKNOWN;
        }

        return sex;
    }
}
