package com.torbeno.android.kkdz.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.base.bean.BaseBean;

/**
 * A pushed message stored in the "message" table, keyed by the push's mid, so the same push
 * saved twice stays one row. Sent in broadcasts as a Serializable extra.
 */
@DatabaseTable(tableName = "message")
public class Message extends BaseBean {
    @DatabaseField(columnName = "_mid", id = true)
    private String mid;
    @DatabaseField(columnName = "_uid")
    private String userId;
    @DatabaseField(columnName = "_type")
    private int type;
    @DatabaseField(columnName = "_title")
    private String title;
    @DatabaseField(columnName = "_desc")
    private String desc;
    @DatabaseField(columnName = "_status")
    private int status;
    @DatabaseField(columnName = "_time")
    private long insertTime;
    @DatabaseField(columnName = "_d0")
    private String imgPath;
    @DatabaseField(columnName = "_d1")
    private String detailUrl;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
