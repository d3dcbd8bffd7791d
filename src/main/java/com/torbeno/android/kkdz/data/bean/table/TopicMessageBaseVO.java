package com.torbeno.android.kkdz.data.bean.table;

/**
 * What another user did on one of my topics: type 1..3, who, when and the text. id is the paging
 * cursor of the message list.
 */
public class TopicMessageBaseVO {
    private long id;
    private int type;
    private String userAvatar;
    private String userNick;
    private long createTime;
    private String content;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserNick() {
        return userNick;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
