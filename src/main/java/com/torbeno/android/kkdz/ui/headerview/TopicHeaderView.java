/*
 * Builds the header shown above a topic's comments: the author's avatar and nick, the text and an
 * optional image, a block of hot comments, praise, tread and share controls, and a new-comment
 * label. fillViews copies the current Topic into these views and rebuilds the hot comment rows.
 * Each local action (praise, tread, collection, comment praise) mutates the tagged model, re-runs
 * fillViews through changedTopic, then reports to TopicOperateListener or CommentOperateListener.
 * Clicks go through the single onClick, which sends users who are not logged in
 * (OuerApplication.mUser null) to login for every id handled under its default branch.
 */
package com.torbeno.android.kkdz.ui.headerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class TopicHeaderView implements View.OnClickListener {

    private final Activity activity;
    private final CommentOperateListener commentOperateListener;
    private final TopicOperateListener topicOperateListener; // 收藏、赞、踩、分享

    private View headerView;

    // 头像和昵称
    private ImageView avatraIv;
    private TextView  nickTv;

    // 内容
    private TextView          contentTv; // 内容
    private TopCropImageView  contentIv; // 图片

    // 热门评论
    private LinearLayout hotCommentLl;
    private LinearLayout hotCommentItemLl;

    // 操作
    private LinearLayout operateLl; // 底部操作条
    private TextView     faverTv;   // 赞
    private TextView     treadTv;   // 踩
    private ImageView    shareIv;   // 分享

    private TextView newCommentTv; // 最新评论

    /**
     * The current model; changedTopic replaces it, and fillViews and the click handlers read it.
     */
    private Topic topic;

    /**
     * 构造方法
     * 
     * @param activity
     * @param topic
     * @param topicOperateListener 帖子的操作事件（收藏、赞、踩、分享）
     * @param commentOperateListener 评论的点赞
     */
    public TopicHeaderView(Activity activity, Topic topic, TopicOperateListener topicOperateListener,
            CommentOperateListener commentOperateListener) {
        this.activity = activity;
        this.topic = topic;
        this.topicOperateListener = topicOperateListener;
        this.commentOperateListener = commentOperateListener;
        initViews();
    }

    private void initViews() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_topic_headerview, null);

        // init views
        avatraIv = (ImageView) headerView.findViewById(R.id.avatra_iv);
        nickTv = (TextView) headerView.findViewById(R.id.nick_tv);
        contentTv = (TextView) headerView.findViewById(R.id.content_tv);
        contentIv = (TopCropImageView) headerView.findViewById(R.id.content_iv);
        hotCommentLl = (LinearLayout) headerView.findViewById(R.id.hot_comment_ll);
        hotCommentItemLl = (LinearLayout) headerView.findViewById(R.id.hot_comment_item_ll);
        operateLl = (LinearLayout) headerView.findViewById(R.id.operate_ll);
        faverTv = (TextView) headerView.findViewById(R.id.praise_tv);
        treadTv = (TextView) headerView.findViewById(R.id.tread_tv);
        shareIv = (ImageView) headerView.findViewById(R.id.share_iv);
        newCommentTv = (TextView) headerView.findViewById(R.id.new_comment_tv);
        // The comment count is written only here, at construction; changedTopic does not refresh
        // this label.
        newCommentTv.setText(activity.getResources().getString(R.string.topic_new_comment_edit,
                topic.getCommentNum()));

        // set listener
        nickTv.setOnClickListener(this);
        avatraIv.setOnClickListener(this);
        faverTv.setOnClickListener(this);
        treadTv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        contentIv.setOnClickListener(this);

        fillViews();
    }

    public void changedTopic(Topic topic) {
        this.topic = topic;
        fillViews();
    }

    private void fillViews() {
        // The tags carry the topic into onClick and into the praise and tread handlers, which read
        // it back with getTag. They are reset on every fill so they point at the current topic.
        faverTv.setTag(topic);
        treadTv.setTag(topic);
        shareIv.setTag(topic);
        faverTv.setText(String.valueOf(topic.getFaverNum()));
        treadTv.setText(String.valueOf(topic.getTreadNum()));
        nickTv.setText(topic.getUserNick());

        if (StringUtil.isNotBlank(topic.getContent())) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(topic.getContent());
        } else {
            contentTv.setVisibility(View.GONE);
        }

        if (StringUtil.isNotBlank(topic.getImage())) {
            contentIv.setVisibility(View.VISIBLE);
            // For example, 1080 and a DENSITY of 3 give 1080 - 96 = 984.
            int width = ImageCst.IMAGE_WIDTH_ALL - ImageCst.DENSITY * 32;
            Glide.with(activity).load(topic.getImage()).listener(new GlideRequestListener(contentIv, width, true))
            .placeholder(R.drawable.common_default_bg).crossFade().into(contentIv);

            // This per-topic listener replaces the one set in initViews, so image taps open the
            // picture screen from the view's own context instead of going through onClick.
            contentIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OuerDispatcher.goPictureActivity((Activity) view.getContext(), topic.getImage(), -1);
                }
            });
        } else {
            contentIv.setVisibility(View.GONE);
        }

        // 赞和踩
        faverTv.setSelected(topic.isFaver());// 是否已赞
        treadTv.setSelected(topic.isTread());// 是否以踩

        ImageLoader.getInstance().displayImage(topic.getUserAvatar(), avatraIv);
        
        // 最热评论
        fillHotComment();
    }

    private void fillHotComment() {
        // Rows are cleared first because fillViews runs again after every praise, tread or
        // collection; without this, rows would be duplicated.
        hotCommentItemLl.removeAllViews();
        List<Comment> list = topic.getGodCommontList();
        View view;
        // A null or empty god-comment list hides the whole hot comment block.
        if (ListUtil.isEmpty(list)) {
            hotCommentLl.setVisibility(View.GONE);
        } else {
            hotCommentLl.setVisibility(View.VISIBLE);
            Comment comment;
            ImageView commentAvatraIv;
            TextView commentNickTv, commentContentTv, commentPraiseTv;
            View commentSplitView;
            for (int i = 0; i < list.size(); i++) {
                comment = list.get(i);
                view = LayoutInflater.from(activity).inflate(R.layout.layout_comment, null);
                commentAvatraIv = (ImageView) view.findViewById(R.id.comment_avatra_iv);
                commentNickTv = (TextView) view.findViewById(R.id.comment_nick_tv);
                commentContentTv = (TextView) view.findViewById(R.id.comment_content_tv);
                commentPraiseTv = (TextView) view.findViewById(R.id.comment_praise_tv);
                commentSplitView = view.findViewById(R.id.comment_split_view);

                // The divider is hidden only on the last row. For example, with three comments
                // rows 0 and 1 keep it and row 2 drops it.
                if (i == list.size() - 1) {
                    commentSplitView.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(comment.getUserAvatar(),
                        commentAvatraIv);
                commentNickTv.setText(comment.getUserNick());
                commentContentTv.setText(comment.getContent());
                commentPraiseTv.setSelected(comment.isFaver());
                commentPraiseTv.setText(String.valueOf(comment.getFaverNum()));
                // The Comment itself is tagged so onPraiseComment can mutate that same object; the
                // praise view routes its clicks back into this class's onClick.
                commentPraiseTv.setTag(comment);
                commentPraiseTv.setOnClickListener(this);
                hotCommentItemLl.addView(view);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.avatra_iv:
            case R.id.nick_tv: // 用户（头像、昵称）
                OuerDispatcher.goNormalUserActivity(activity, topic.getUserId());
                // continues into the login check below
            default:
                // Reached by every id not listed as its own case, including avatar and nick after
                // their profile jump. With no logged-in user the login screen opens and the action
                // is dropped; otherwise the id picks the handler.
                if (OuerApplication.mUser == null) {
                    OuerDispatcher.goLoginActivity(activity, true);
                } else {
                    switch (id) {
                        case R.id.comment_praise_tv: // 评论点赞
                            onPraiseComment(view);
                            break;
                        case R.id.praise_tv: // 帖子点赞
                            onPraiseTopic(view);
                            break;
                        case R.id.tread_tv: // 踩
                            onTreadTopic(view);
                            break;
                        case R.id.collection_iv: // 收藏
                            onCollectedTopic(view);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.content_iv:
                OuerDispatcher.goPictureActivity(activity, topic.getImage(), -1);
                break;
            case R.id.share_iv: // 分享
                // The share target comes from the tag set in fillViews, not from the topic field,
                // though both are the same object after a fill.
                topicOperateListener.onShare((Topic) view.getTag());
                break;
        }
    }

    private void onCollectedTopic(View view) {
        Topic collectionTopic = (Topic) view.getTag();
        // Toggles rather than sets, so a second tap undoes the collection before the listener is
        // notified.
        view.setSelected(!view.isSelected());
        collectionTopic.setCollected(view.isSelected());
        changedTopic(collectionTopic);
        topicOperateListener.onCollection(collectionTopic);
    }

    private void onTreadTopic(View view) {
        Topic tradTopic = (Topic) view.getTag();
        // Praise and tread are mutually exclusive and one-shot: once either flag is set, both
        // handlers refuse with a toast and change nothing.
        if (tradTopic.isTread() || tradTopic.isFaver()) {
            OuerUtil.toast(activity,"只能操作一次哦~");
            return;
        }

        view.setSelected(true);
        tradTopic.setTread(view.isSelected());
        // Example: treadNum 4 becomes 5 locally, and changedTopic redraws before onTread notifies
        // the listener, so the new count shows without waiting for it.
        tradTopic.setTreadNum(tradTopic.getTreadNum() + 1);
        changedTopic(tradTopic);
        topicOperateListener.onTread(tradTopic);
    }

    private void onPraiseTopic(View view) {
        Topic praiseTopic = (Topic) view.getTag();
        if (praiseTopic.isTread() || praiseTopic.isFaver()) {
            OuerUtil.toast(activity,"只能操作一次哦~");
            return;
        }

        view.setSelected(true);
        praiseTopic.setFaver(view.isSelected());
        // Example: faverNum 12 becomes 13 and isFaver turns true; fillViews then re-renders the
        // count and sets praise_tv selected.
        praiseTopic.setFaverNum(praiseTopic.getFaverNum() + 1);
        changedTopic(praiseTopic);
        topicOperateListener.onPraise(praiseTopic);
    }

    private void onPraiseComment(View view) {
        Comment comment = (Comment) view.getTag();
        // Only the comment's own flag is checked, so praising a comment does not depend on whether
        // the topic was praised or trodden.
        if (comment.isFaver()) {
            OuerUtil.toast(activity,"只能操作一次哦~");
            return;
        }

        view.setSelected(true);
        comment.setFaver(view.isSelected());
        comment.setFaverNum(comment.getFaverNum() + 1);
        // Redrawing the whole topic rebuilds the hot comment rows from the same mutated Comment
        // objects, so they show the new count.
        changedTopic(topic);
        commentOperateListener.onPraise(topic, comment);
    }

    public View getHeaderView(boolean showNewComment) {
        // Visibility is reapplied on each call, so the caller can show the same header with or
        // without the label.
        newCommentTv.setVisibility(showNewComment?View.VISIBLE:View.GONE);
        return headerView;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        // A fresh params object is returned on each call, with full parent width and a height that
        // wraps the content.
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
