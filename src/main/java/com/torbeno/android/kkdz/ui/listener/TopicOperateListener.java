/*
 * Callback contract for the four user actions on a topic: praise, tread, collection and share.
 */
package com.torbeno.android.kkdz.ui.listener;

import com.torbeno.android.kkdz.data.bean.table.Topic;

// 选项监听
public interface TopicOperateListener {

    public void onPraise(Topic topic);

    public void onTread(Topic topic);

    public void onCollection(Topic topic);

    public void onShare(Topic topic);

}
