/*
 * Topic list kinds whose getType string equals the constant name, e.g. HOT gives "HOT".
 */
package com.torbeno.android.kkdz.data.enums;

public enum ETopicType {
    RECOMMEND("RECOMMEND"),/* 精选话题 */
    NEW("NEW"),/* 最新话题 */
    HOT("HOT");/* 热门话题 */

    private String type;

    private ETopicType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
