/*
 * Message read states with integer codes; getValue yields a constant's code, and valueOf(int) maps
 * a code back to its state.
 */
package com.torbeno.android.kkdz.data.enums;

public enum EMessageStatus {
    MESSAGE_STATUS_UNKNOWN(0/* 未知 */),
    MESSAGE_STATUS_UNREAD(1/* 未读 */),
    MESSAGE_STATUS_READ(2/* 已读 */);

    private int mValue;

    private EMessageStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Only 1 and 2 map to real states; 0 and every other code give MESSAGE_STATUS_UNKNOWN rather
     * than null.
     */
    public static EMessageStatus valueOf(int value) {
        EMessageStatus status;
        switch (value) {
            case 1:
                status = MESSAGE_STATUS_UNREAD;
                break;
            case 2:
                status = MESSAGE_STATUS_READ;
                break;
            default:
                status = MESSAGE_STATUS_UNKNOWN;
        }

        return status;
    }
}
