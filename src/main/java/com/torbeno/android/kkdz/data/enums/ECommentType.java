/*
 * Comment kinds, each holding the lowercase string that getType returns, e.g. PRAISE gives
 * "praise".
 */
package com.torbeno.android.kkdz.data.enums;

/**
 * 评论类型
 */
public enum ECommentType {
    CONTENT("content"),      //话题的评论
    PRAISE("praise"),
    TREAD("tread");          //踩过的评论

    private String type;

    private ECommentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
