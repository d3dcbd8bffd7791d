/*
 * Shows a topic's comments with the topic itself as a fixed first row. Row 0 is drawn by a
 * TopicHeaderView built for the topic, and each later row maps to comment pos - 1 of the inherited
 * list, so getCount is the comment count plus one. Comment praise is handled by the adapter's own
 * onClick, with the praise view's tag carrying the Comment. setTopic and onCommentRefersh push
 * outside changes into the header and the rows.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.headerview.TopicHeaderView;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment> implements OnClickListener {

    private final TopicOperateListener topicOperateListener;
    private final CommentOperateListener commentOperateListener;
    /**
     * Created once in the constructor and returned for row 0 every time; setTopic updates it
     * rather than building a new one.
     */
    private final TopicHeaderView headerview;

    private final Activity activity;
    /**
     * Topic passed to the listener on comment praise; setTopic replaces it.
     */
    private Topic topic;


    public CommentAdapter(Activity activity, TopicOperateListener topicOperateListener,
    		CommentOperateListener commentOperateListener, Topic topic) {
        super(activity);
        this.activity = activity;
        this.topicOperateListener = topicOperateListener;
        this.commentOperateListener = commentOperateListener;

        this.topic = topic;
        headerview = new TopicHeaderView(activity, topic, topicOperateListener, commentOperateListener);
    }

    @Override
    public int getCount() {

        // One extra row for the topic header, so an empty comment list still shows one row.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycled comment rows out of the header slot and the header out of
        // comment rows.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup vg) {

        int type = getItemViewType(pos);

        if (type == 0) {
            // The flag is true only when at least one comment exists, e.g. a count of 1 gives
            // false.
            v = headerview.getHeaderView(getCount() > 1);

        } else {
            final Holder holder;
            // Comment rows are inflated once; later binds reuse the holder kept in the view tag.
            if (v == null) {
                v = mInflater.inflate(R.layout.layout_comment, null);
                holder = new Holder();
                holder.commentAvatraIv = (ImageView) v.findViewById(R.id.comment_avatra_iv);
                holder.commentNickTv = (TextView) v.findViewById(R.id.comment_nick_tv);
                holder.commentContentTv = (TextView) v.findViewById(R.id.comment_content_tv);
                holder.commentPraiseTv = (TextView) v.findViewById(R.id.comment_praise_tv);

                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }

            // Offset by the header: row 1 shows comment 0.
            final Comment comment = getList().get(pos - 1);

            mImageLoader.displayImage(comment.getUserAvatar(), holder.commentAvatraIv, mOptions);

            // Listeners are set on every bind because a recycled view may have shown another
            // comment.
            holder.commentAvatraIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OuerDispatcher.goNormalUserActivity(mContext, comment.getUserId());
                }
            });

            holder.commentNickTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OuerDispatcher.goNormalUserActivity(mContext, comment.getUserId());
                }
            });

            holder.commentNickTv.setText(comment.getUserNick());
            holder.commentContentTv.setText(comment.getContent());

            holder.commentPraiseTv.setSelected(comment.isFaver());
            // The tag lets onClick find this row's comment without a position.
            holder.commentPraiseTv.setTag(comment);
            holder.commentPraiseTv.setText(String.valueOf(comment.getFaverNum()));
            holder.commentPraiseTv.setOnClickListener(this);

        }
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comment_praise_tv:
                Comment comment = (Comment) v.getTag();

                // One praise per comment: once the flag is set, further clicks only toast.
                // Otherwise the count rises by one, e.g. 4 to 5, before the listener is told.
                if (comment.isFaver()) {
                    OuerUtil.toast(mContext, "只能操作一次哦~");
                } else {
                    v.setSelected(true);
                    comment.setFaver(v.isSelected());
                    comment.setFaverNum(comment.getFaverNum() + 1);

                    notifyDataSetChanged();

                    commentOperateListener.onPraise(topic, comment);
                }


                break;

        }
    }

    class Holder {
        private ImageView commentAvatraIv;
        private TextView commentNickTv;
        private TextView commentContentTv;
        private TextView commentPraiseTv;
    }

    public void setTopic(Topic topic) {

        this.topic = topic;
        headerview.changedTopic(topic);

        notifyDataSetChanged();
    }

    /**
     * Copies the update into the comment with the same id and redraws only when one was found;
     * null ids never match.
     */
    public void onCommentRefersh(Comment comment) {
        List<Comment> comments = getList();

        boolean isrefersh = false;

        for (Comment com : comments) {
            if (com.getId() != null && com.getId().equals(comment.getId())) {
                isrefersh = true;
                com.copyOf(comment);

                break;
            }
        }

        if (isrefersh) {
            notifyDataSetChanged();
        }
    }

}
