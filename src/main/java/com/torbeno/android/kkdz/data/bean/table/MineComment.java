/*
 * Pairs a ServerTopicVO with one Comment. getTopic reads the Topic through the stored
 * ServerTopicVO, so it throws NullPointerException until setJockesVO has stored a non-null value.
 */
package com.torbeno.android.kkdz.data.bean.table;

import com.torbeno.android.kkdz.data.bean.table.server.ServerTopicVO;

public class MineComment {
    private ServerTopicVO jokesVO;

    public Topic getTopic() {
        return jokesVO.getTopic();
    }

    public ServerTopicVO getJockesVO() {
        return jokesVO;
    }

    public void setJockesVO(ServerTopicVO jockesVO) {
        this.jokesVO = jockesVO;
    }

    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

}
