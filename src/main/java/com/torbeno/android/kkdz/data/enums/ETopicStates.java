package com.torbeno.android.kkdz.data.enums;

/**
 * No explicit codes, so name() and ordinal() are the only identity and reordering changes
 * ordinals.
 */
public enum ETopicStates {
    UNCHECKED(),/* 未审核 */
    APPROVED(),/* 通过 */
    REJECTED();/* 拒绝 */
}
