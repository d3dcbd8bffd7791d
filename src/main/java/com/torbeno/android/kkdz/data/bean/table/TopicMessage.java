/*
 * Holds a ServerTopicVO together with a TopicMessageBaseVO, each exposed through its own getter
 * and setter.
 */
package com.torbeno.android.kkdz.data.bean.table;

import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;

/**
 * 消息社区
 */
public class TopicMessage {
    private ServerTopicVO object;
    private TopicMessageBaseVO userMsg;

    public ServerTopicVO getObject() {
        return object;
    }

    public void setObject(ServerTopicVO object) {
        this.object = object;
    }

    public TopicMessageBaseVO getUserMsg() {
        return userMsg;
    }

    public void setUserMsg(TopicMessageBaseVO userMsg) {
        this.userMsg = userMsg;
    }

    /**
     * Delegates to the stored ServerTopicVO, so it throws NullPointerException while object is
     * null and otherwise returns whatever Topic that object holds.
     */
    public Topic getTopic() {
        return object.getTopic();
    }
}
