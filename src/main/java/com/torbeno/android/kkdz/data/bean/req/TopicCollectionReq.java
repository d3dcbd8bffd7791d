/*
 * Request sending a topic id and the collection flag as "true" or "false"; the Topic object is
 * only held on this bean.
 */
package com.torbeno.android.kkdz.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.kkdz.data.bean.table.Topic;

public class TopicCollectionReq extends BaseRequest {

    private String id;
    private Topic topic;
    private boolean collection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        add("id", id);
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
        add("collection", "" + collection);
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * Kept on the object only; not added as a parameter.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
    }

}
