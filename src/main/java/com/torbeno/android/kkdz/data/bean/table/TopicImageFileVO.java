package com.torbeno.android.kkdz.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.base.bean.BaseBean;

/**
 * A row of the "topic_image" table, tied to its topic (the Topic's tid in topic_id) and the
 * topic's type, as TopicImageDao stores and deletes them.
 */
@DatabaseTable(tableName = "topic_image")
public class TopicImageFileVO extends BaseBean {
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "topic_id", foreign = true)
    private Topic topic;
    @DatabaseField(columnName = "topic_type")
    private String topicType;

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }
}
