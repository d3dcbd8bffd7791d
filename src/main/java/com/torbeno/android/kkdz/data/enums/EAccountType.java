/*
 * Maps integer account-type codes to enum constants and back: getValue gives each constant's code,
 * and valueOf(int) turns a code back into its constant.
 */
package com.torbeno.android.kkdz.data.enums;

public enum EAccountType {
    ACCOUNT_TYPE_UNKNOWN(0),
    ACCOUNT_TYPE_PHONE(1),
    ACCOUNT_TYPE_SINA(2),
    ACCOUNT_TYPE_QQ(3),
    ACCOUNT_TYPE_WECHAT(4);

    private int mValue;

    private EAccountType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Overloads the generated valueOf(String). Any code outside 1 to 4, including 0 and negatives,
     * falls to ACCOUNT_TYPE_UNKNOWN, so the result is never null; e.g. 5 gives UNKNOWN.
     */
    public static EAccountType valueOf(int value) {
        EAccountType accountType;
        switch (value) {
            case 1:
                accountType = ACCOUNT_TYPE_PHONE;
                break;
            case 2:
                accountType = ACCOUNT_TYPE_SINA;
                break;
            case 3:
                accountType = ACCOUNT_TYPE_QQ;
                break;
            case 4:
                accountType = ACCOUNT_TYPE_WECHAT;
                break;
            default:
                accountType = ACCOUNT_TYPE_UNKNOWN;
        }

        return accountType;
    }
}
