/*
 * ORMLite-mapped row of the topic table. It holds a posted item's content and author, its praise
 * and tread counts and flags, and its recommendation, collection, audit and report state, along
 * with timestamps. Its comments arrive as an eager foreign collection filled from Comment rows
 * that point back here, while title and godCommontList live only in memory. copyOf merges another
 * Topic in two halves: copyOfLocalData takes the generated key, type and the user's praise and
 * tread flags, and copyServerData takes the remaining fields.
 */
package com.torbeno.android.kkdz.data.bean.table;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

@DatabaseTable(tableName = "topic")
public class Topic extends BaseBean {
    // main key
    @DatabaseField(columnName = "_id", generatedId = true)
    private long tid;
    /**
     * Set from outside and carried over by copyServerData; nothing in this class derives it.
     */
    @DatabaseField(columnName = "sort_id")
    private long sortId;
    /**
     * String identifier kept apart from the generated tid key. copyServerData carries this one
     * across, while copyOfLocalData carries tid.
     */
    @DatabaseField(columnName = "topic_id")
    private String id;
    @DatabaseField(columnName = "image")
    private String image;
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "user_nick")
    private String userNick;
    @DatabaseField(columnName = "user_avatar")
    private String userAvatar;
    @DatabaseField(columnName = "shareUrl")
    private String shareUrl; // 分享的url
    @DatabaseField(columnName = "faver_num")
    private int faverNum; // 赞数目
    @DatabaseField(columnName = "is_faver")
    private boolean isFaver; // 是否赞过
    @DatabaseField(columnName = "treadNum")
    private int treadNum; // 踩数目
    @DatabaseField(columnName = "isTread")
    private boolean isTread; // 是否踩过
    @DatabaseField(columnName = "recTime")
    private long recTime; // 推荐的时间点
    @DatabaseField(columnName = "recFlag")
    private int recFlag; // 是否是推荐的
    @DatabaseField(columnName = "hotFlag")
    private int hotFlag; // 是否是热门的
    @DatabaseField(columnName = "isCollected")
    private boolean isCollected; // 是否收藏
    @DatabaseField(columnName = "collecTime")
    private long collectTime;
    @DatabaseField(columnName = "topic_type")
    private String topicType;
    @DatabaseField(columnName = "audit_state")
    private int auditState; // 审核状态
    @DatabaseField(columnName = "auditTime")
    private long auditTime; // 审核时间点
    @DatabaseField(columnName = "createTime")
    private long createTime; // 创建时间点
    @DatabaseField(columnName = "updateTime")
    private long updateTime; // 更新时间点
    @DatabaseField(columnName = "commentNum")
    private int commentNum; // 评论数目
    @DatabaseField(columnName = "isReported")
    private int isReported; // 是否举报过
    private String title; // 标题
    /**
     * ORMLite fills this with every Comment whose topic column holds this row's key. eager loads
     * those comments when the Topic is queried, and maxEagerLevel 3 bounds how deep the nested
     * Topic and Comment loading goes, since each loaded Comment also auto-refreshes its Topic.
     */
    @ForeignCollectionField(foreignFieldName = "topic", eager = true, maxEagerLevel = 3)
    private ForeignCollection<Comment> topicComments;
    /**
     * Not persisted; it is only set through its setter or by copyServerData.
     */
    private List<Comment> godCommontList;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getTreadNum() {
        return treadNum;
    }

    public void setTreadNum(int treadNum) {
        this.treadNum = treadNum;
    }

    public boolean isTread() {
        return isTread;
    }

    public void setTread(boolean isTread) {
        this.isTread = isTread;
    }

    public int getRecFlag() {
        return recFlag;
    }

    public void setRecFlag(int recFlag) {
        this.recFlag = recFlag;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<Comment> getGodCommontList() {
        return godCommontList;
    }

    public void setGodCommontList(List<Comment> godCommontList) {
        this.godCommontList = godCommontList;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public long getRecTime() {
        return recTime;
    }

    public void setRecTime(long recTime) {
        this.recTime = recTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsReported() {
        return isReported;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    /**
     * Stays null on a Topic built in memory until ORMLite loads the row or the setter or
     * copyServerData assigns a collection.
     */
    public ForeignCollection<Comment> getTopicComments() {
        return topicComments;
    }

    public void setTopicComments(ForeignCollection<Comment> topicComments) {
        this.topicComments = topicComments;
    }

    public long getSortId() {
        return sortId;
    }

    public void setSortId(long sortId) {
        this.sortId = sortId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The two halves write disjoint sets of fields, so calling them in either order gives the same
     * result. Together they copy every field except title.
     */
    public void copyOf(Topic topic) {
        copyOfLocalData(topic);
        copyServerData(topic);
    }

    /**
     * Copies only the generated key, topicType and the isFaver and isTread flags. The matching
     * counts faverNum and treadNum are left to copyServerData.
     */
    public void copyOfLocalData(Topic topic) {
        setTid(topic.getTid());
        setTopicType(topic.getTopicType());
        setFaver(topic.isFaver());
        setTread(topic.isTread());
    }

    /**
     * Copies everything except tid, topicType, isFaver, isTread and title, so a topic refreshed
     * this way keeps its own key and praise and tread flags. godCommontList and topicComments are
     * assigned by reference, so both topics then share one list and one ForeignCollection, and
     * changes made through either are visible in both.
     */
    public void copyServerData(Topic topic) {
        setId(topic.getId());
        setAuditState(topic.getAuditState());
        setAuditTime(topic.getAuditTime());
        setCollected(topic.isCollected());
        setCollectTime(topic.getCollectTime());
        setCommentNum(topic.getCommentNum());
        setContent(topic.getContent());
        setCreateTime(topic.getCreateTime());
        setFaverNum(topic.getFaverNum());
        setGodCommontList(topic.getGodCommontList());
        setHotFlag(topic.getHotFlag());
        setImage(topic.getImage());
        setIsReported(topic.getIsReported());
        setRecFlag(topic.getRecFlag());
        setRecTime(topic.getRecTime());
        setSortId(topic.getSortId());
        setShareUrl(topic.getShareUrl());
        setTopicComments(topic.getTopicComments());
        setTreadNum(topic.getTreadNum());
        setUpdateTime(topic.getUpdateTime());
        setUserAvatar(topic.getUserAvatar());
        setUserId(topic.getUserId());
        setUserNick(topic.getUserNick());
    }

}
