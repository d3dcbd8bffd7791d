/*
 * Keeps a collected-topics list in step with collect changes made elsewhere. onTopicRefersh
 * updates a matching entry in place, drops it once it is no longer collected, and inserts a newly
 * collected topic at the top.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.content.Context;

import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;

import java.util.List;

public class CollectionTopicAdapter extends TopicAdapter {

    public CollectionTopicAdapter(Context context, TopicOperateListener topicOperateListener, CommentOperateListener commentOperateListener) {
        super(context, topicOperateListener, commentOperateListener);
    }

    @Override
    public void onTopicRefersh(Topic topic) {

        List<Topic> topicList = getList();

        // Holds the matched index, or -1 when no entry has that id.
        int delPos = -1;
        for (int i = 0; i < topicList.size(); i++) {
            Topic top = topicList.get(i);
            if (top.getId() != null && top.getId().equals(topic.getId())) {
                delPos = i;
                // Copies the new state into the existing entry instead of swapping objects.
                top.copyOf(topic);
                break;
            }
        }

        if (delPos != -1 && topic.isCollected() == false) {
            topicList.remove(delPos);
        }

        // New topics go first, e.g. collecting a topic absent from a 3-item list makes it index 0
        // of 4; the incoming object itself is stored.
        if (delPos == -1 && topic.isCollected() == true) {
            topicList.add(0, topic);
        }



        notifyDataSetChanged();
    }
}
