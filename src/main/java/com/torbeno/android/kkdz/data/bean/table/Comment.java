/*
 * ORMLite-mapped row of the comment table. It carries a comment's text, praise count and flag,
 * author details and creation time, plus a foreign link to its Topic. Plain getters and setters
 * expose each column, and copyOf overwrites this instance from another Comment field by field.
 */
package com.torbeno.android.kkdz.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.base.bean.BaseBean;

@DatabaseTable(tableName = "comment")
public class Comment extends BaseBean {
    /**
     * Local primary key that the database generates on insert. It is separate from id, which is
     * set from outside and stored in its own column.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private long tid;
    @DatabaseField(columnName = "sort_id")
    private long sortId;
    @DatabaseField(columnName = "id")
    private long id;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "praiseNum")
    private int faverNum;
    @DatabaseField(columnName = "isPraise")
    private boolean isFaver;
    @DatabaseField(columnName = "topicId")
    private String jokeId;
    @DatabaseField(columnName = "createTime")
    private long createTime;
    @DatabaseField(columnName = "ownerId")
    private String userId;
    @DatabaseField(columnName = "ownerNick")
    private String userNick;
    @DatabaseField(columnName = "ownerAvatra")
    private String userAvatar;
    /**
     * The column stores the key of the referenced Topic row, and with foreignAutoRefresh ORMLite
     * loads the full Topic whenever a Comment is read. Topic's topicComments collection finds its
     * comments through this field.
     */
    @DatabaseField(columnName = "topic_tid", foreign = true, foreignAutoRefresh = true)
    private Topic topic;
    @DatabaseField(columnName = "topic_type")
    private String topicType;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getSortId() {
        return sortId;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    /**
     * Returns the primitive field boxed as a Long, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFaverNum() {
        return faverNum;
    }

    public void setFaverNum(int faverNum) {
        this.faverNum = faverNum;
    }

    public boolean isFaver() {
        return isFaver;
    }

    public void setFaver(boolean isFaver) {
        this.isFaver = isFaver;
    }

    public String getJokeId() {
        return jokeId;
    }

    public void setJokeId(String jokeId) {
        this.jokeId = jokeId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    /**
     * Copies every persisted field except sortId, so this object keeps its own sort position. tid
     * is overwritten too, so a later ORMLite update through this object targets the source row's
     * key. topic is assigned by reference, not cloned, so both comments share one Topic object.
     */
    public void copyOf(Comment comment) {
        setContent(comment.getContent());
        setCreateTime(comment.getCreateTime());
        setFaver(comment.isFaver());
        setFaverNum(comment.getFaverNum());
        setId(comment.getId());
        setJokeId(comment.getJokeId());
        setTid(comment.getTid());
        setTopic(comment.getTopic());
        setTopicType(comment.getTopicType());
        setUserAvatar(comment.getUserAvatar());
        setUserId(comment.getUserId());
        setUserNick(comment.getUserNick());
    }
}
