package com.torbeno.android.kkdz.data.bean.table;

import com.torbeno.android.agnetty.base.bean.BaseBean;

/**
 * An event (活动) users can follow and post topics to. Travels between screens as a Serializable
 * extra.
 */
public class Activity extends BaseBean {
    private String id;
    private String title;
    private String content;
    private String image;
    private int followNum;
    private int joinNum;
    private boolean isFollow;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
