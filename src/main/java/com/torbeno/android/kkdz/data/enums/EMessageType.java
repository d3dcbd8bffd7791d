/*
 * Message categories keyed by integer codes, with negative codes, positive codes and an
 * Integer.MIN_VALUE placeholder for unknown sharing one number space. getValue gives a constant's
 * code, and valueOf(int) maps a code back to its constant.
 */
package com.torbeno.android.kkdz.data.enums;

public enum EMessageType {
    /**
     * Integer.MIN_VALUE matches no case in valueOf, so valueOf(getValue()) for this constant still
     * reaches the default branch and returns UNKNOWN.
     */
    MESSAGE_TYPE_UNKNOWN (Integer.MIN_VALUE/* 未知 */),

    MESSAGE_TYPE_COMMENT        (-100/* 评论 */),
    MESSAGE_TYPE_LETTER         (-101/* 私信 */),

    MESSAGE_TYPE_ORDER_LEAEVE   (200/* 下单
    *//* 预约 */),

    MESSAGE_TYPE_SYSTEM_ACTIVITY(9002/* 系统活动相关消息 */),
    MESSAGE_TYPE_SYSTEM_ORDER   (2502/* 订单相关消息 */),
    MESSAGE_TYPE_SYSTEM_PRODUCT (1002/* 从系统消息中提炼出的简单产品消息 */),

    MESSAGE_TYPE_FANSME         (-102/* 谁关注我 */);

    private int mValue;

    private EMessageType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Each case must equal a constructor code above. A code with no case here, such as -103, comes
     * back as MESSAGE_TYPE_UNKNOWN.
     */
    public static EMessageType valueOf(int value) {
        EMessageType type;
        switch (value) {
            case -100:
                type = MESSAGE_TYPE_COMMENT;
                break;
            case -101:
                type = MESSAGE_TYPE_LETTER;
                break;
            case -102:
                type = MESSAGE_TYPE_FANSME;
                break;
            case 200:
                type = MESSAGE_TYPE_ORDER_LEAEVE;
                break;
            case 1002:
                type = MESSAGE_TYPE_SYSTEM_PRODUCT;
                break;
            case 2502:
                type = MESSAGE_TYPE_SYSTEM_ORDER;
                break;
            case 9002:
                type = MESSAGE_TYPE_SYSTEM_ACTIVITY;
                break;
            default:
                type = MESSAGE_TYPE_UNKNOWN;
        }

        return type;
    }
}
