package com.torbeno.android.kkdz.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.base.bean.BaseBean;

/**
 * A user as the server sends it, also stored in the "user" table. The server's user id is the
 * row key (_uid), so createOrUpdate replaces the stored copy of the same user. pushAlias is
 * local only.
 */
@DatabaseTable(tableName = "user")
public class User extends BaseBean {
    @DatabaseField(columnName = "_uid", id = true)
    private String id;
    @DatabaseField(columnName = "_nick")
    private String nick;
    @DatabaseField(columnName = "_sign")
    private String sign;
    @DatabaseField(columnName = "_avatar")
    private String avatar;
    @DatabaseField(columnName = "_fansNum")
    private int fansNum;
    @DatabaseField(columnName = "_followNum")
    private int followNum;
    @DatabaseField(columnName = "_isFollow")
    private boolean isFollow;
    @DatabaseField(columnName = "_vip")
    private boolean vip;
    @DatabaseField(columnName = "_submitNum")
    private int submitNum;
    @DatabaseField(columnName = "_collectNum")
    private int collectNum;
    @DatabaseField(columnName = "_commentNum")
    private int commentNum;
    @DatabaseField(columnName = "_alias")
    private String pushAlias;

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getSign() {
        return sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isVip() {
        return vip;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }
}
