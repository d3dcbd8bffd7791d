/*
 * Adds the shared collect, tread, praise and hide actions for topic lists on top of
 * BaseListAdapter. Each click handler receives the clicked view, whose tag must be the Topic or
 * Comment it acts on; with no logged-in user it opens the login screen instead. Otherwise it
 * updates the view's selected state and the model at once, redraws, and then reports the change to
 * the listener given to the constructor.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public abstract class BaseTopicOperateAdapter extends BaseListAdapter<Topic> {

    protected final TopicOperateListener mTopicOperateListener;
    protected final CommentOperateListener mCommentOperateListener;

    public BaseTopicOperateAdapter(Context context, TopicOperateListener topicOperateListener,
                                   CommentOperateListener commentOperateListener) {
        super(context);

        mTopicOperateListener = topicOperateListener;
        mCommentOperateListener = commentOperateListener;
    }


    /**
     * Collect toggles: the view's selected state flips and becomes the topic's collected flag, so
     * a second click reverses the first.
     */
    protected void onCollectedTopic(View v) {

        if (OuerApplication.mUser == null) {
            OuerDispatcher.goLoginActivity(mContext, true);
        } else {
            Topic topic = (Topic) v.getTag();

            v.setSelected(!v.isSelected());
            topic.setCollected(v.isSelected());

            notifyDataSetChanged();

            mTopicOperateListener.onCollection(topic);
        }
    }


    /**
     * Tread and praise are one-shot and exclusive: once either flag is set on a topic, both
     * actions only show a toast. Otherwise, e.g., a topic with 5 treads becomes 6 and is marked
     * treaded.
     */
    protected void onTreadTopic(View v) {

        if (OuerApplication.mUser == null) {
            OuerDispatcher.goLoginActivity(mContext, true);
        } else {
            Topic topic = (Topic) v.getTag();
            if (!topic.isTread() && !topic.isFaver()) {
                v.setSelected(true);
                topic.setTread(v.isSelected());
                topic.setTreadNum(topic.getTreadNum() + 1);

                notifyDataSetChanged();

                mTopicOperateListener.onTread(topic);
            } else {
                OuerUtil.toast(mContext, "只能操作一次哦~");
            }
        }

    }


    /**
     * Same rule as onTreadTopic, raising the praise count instead, e.g. 12 becomes 13.
     */
    protected void onPraiseTopic(View v) {

        if (OuerApplication.mUser == null) {
            OuerDispatcher.goLoginActivity(mContext, true);
        } else {
            Topic topic = (Topic) v.getTag();
            if (!topic.isTread() && !topic.isFaver()) {
                v.setSelected(true);
                topic.setFaver(v.isSelected());
                topic.setFaverNum(topic.getFaverNum() + 1);

                notifyDataSetChanged();
                mTopicOperateListener.onPraise(topic);
            } else {
                OuerUtil.toast(mContext, "只能操作一次哦~");
            }
        }
    }


    /**
     * Comments have praise only; once a comment is praised, further attempts show a toast. The
     * listener gets the comment's own topic.
     */
    protected void onPraiseComment(View v) {
        if (OuerApplication.mUser == null) {
            OuerDispatcher.goLoginActivity(mContext, true);
        } else {
            Comment comment = (Comment) v.getTag();

            if (comment.isFaver()) {
                OuerUtil.toast(mContext, "只能操作一次哦~");
            } else {
                v.setSelected(true);
                comment.setFaver(v.isSelected());
                comment.setFaverNum(comment.getFaverNum() + 1);

                notifyDataSetChanged();

                mCommentOperateListener.onPraise(comment.getTopic(), comment);
            }
        }
    }


    /*
    * 隐藏段子列表中的话题
    *
    * */

    public void hideTopic(Topic topic) {
        // Matches by id and removes the first hit only; the break right after removal keeps the
        // for-each loop from continuing over the changed list. Topics with a null id never match,
        // and the redraw runs even when nothing matched.
        List<Topic> topicList = getList();
        for (Topic top : topicList) {
            if (top.getId() != null && top.getId().equals(topic.getId())) {
                topicList.remove(top);
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * View references for the shared operation bar, for subclass row holders.
     */
    public class BaseHolder {
        protected ImageView shareIv;
        protected TextView commentNumTv;
        protected TextView treadTv;
        protected TextView praiseTv;
        protected LinearLayout operateLl;
    }

}
