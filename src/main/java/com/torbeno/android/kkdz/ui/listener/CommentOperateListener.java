/*
 * Callback contract for acting on a comment, called with the comment's topic when the comment is
 * praised.
 */
package com.torbeno.android.kkdz.ui.listener;

import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;

// 选项监听
public interface CommentOperateListener {

    public void onPraise(Topic topic, Comment comment);

}
