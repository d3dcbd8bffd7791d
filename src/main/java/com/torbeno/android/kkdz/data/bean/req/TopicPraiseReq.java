/*
 * Request sending only the topic id; the Topic set through setTopic stays on the object and is
 * never added as a parameter.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.bean.table.Topic;

public class TopicPraiseReq extends BaseRequest {

    private String id;
    private Topic topic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

}
