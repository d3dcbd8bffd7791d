/*
 * Shows a list of the user's own comments. Each row pairs the comment's text and creation time
 * with the topic it was left on: the topic poster's nickname, avatar, text and image. The list is
 * held by reference and read on every getView; refresh swaps it and then asks the list view to
 * redraw. Rows are recycled through a Holder kept in the row tag. Tapping the row opens the topic,
 * tapping the avatar opens the poster's user screen, and tapping the image opens a picture screen,
 * all through OuerDispatcher.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;
import com.torbeno.android.kkdz.utils.TimeUtils;

import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MineComment> mDatas;

    public UserCommentAdapter(Context context, List<MineComment> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ListUtil.getCount(mDatas);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_mine_comment, null);
            holder = new Holder();

            holder.mViewRoot = convertView.findViewById(R.id.comment_root);
            holder.mAvatraIv = (ImageView) convertView.findViewById(R.id.avatra_iv);
            holder.mCommentContentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);

            holder.mNickTv = (TextView) convertView.findViewById(R.id.nick_tv);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);

            holder.mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.mContentIv = (TopCropImageView) convertView.findViewById(R.id.content_iv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each item must have a non-null topic and a non-null comment, since both are dereferenced
        // below without checks.
        final MineComment mineComment = mDatas.get(pos);

        // The row listener is replaced on every bind, so a recycled row opens the topic of the
        // item it now shows.
        holder.mViewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goTopicActivity(mContext, mineComment.getTopic());
            }
        });

        holder.mNickTv.setText(mineComment.getTopic().getUserNick());

        // The time text is the comment's creation time formatted by TimeUtils, while the nickname
        // and avatar shown belong to the topic's poster.
        holder.mTimeTv.setText(TimeUtils.format(mineComment.getComment().getCreateTime()));
        OuerApplication.mImageLoader.displayImage(mineComment.getTopic().getUserAvatar(), holder.mAvatraIv, OuerApplication.mAvatarOptions);
        holder.mAvatraIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goNormalUserActivity(mContext, mineComment.getTopic().getUserId());
            }
        });

        holder.mCommentContentTv.setText(mineComment.getComment().getContent());

        if (StringUtil.isNotBlank(mineComment.getTopic().getContent())) {
            holder.mContentTv.setVisibility(View.VISIBLE);
            holder.mContentTv.setText(mineComment.getTopic().getContent());
        } else {
            holder.mContentTv.setVisibility(View.GONE);
        }

        // Visibility is reset in each branch because a recycled row may still show the previous
        // item's text or image. In the image branch, showImageView makes the view visible itself.
        if (StringUtil.isNotBlank(mineComment.getTopic().getImage())) {
            showImageView(holder.mContentIv, mineComment.getTopic().getImage());
        } else {
            holder.mContentIv.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Stores the passed list by reference instead of copying it, so later changes to that list
     * appear at the next redraw.
     */
    public void refresh(List<MineComment> datas) {
        this.mDatas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Loads the image and sets its click handler only when the view's tag is null or differs from
     * the image URL. The width passed to the listener subtracts DENSITY * 56: with a width of 1080
     * and density 3, the size is 1080 - 168 = 912.
     */
    private void showImageView(final TopCropImageView contentGifIv, final String image) {
        contentGifIv.setVisibility(View.VISIBLE);
        if (contentGifIv.getTag() == null || !contentGifIv.getTag().equals(image)) {
            int size = ImageCst.IMAGE_WIDTH_ALL - ImageCst.DENSITY * 56;
            Glide.with(mContext).load(image).listener(new GlideRequestListener(contentGifIv, size, true))
                    .crossFade().into(contentGifIv);
            contentGifIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OuerDispatcher.goPictureActivity((Activity) view.getContext(), image, -1);
                }
            });
        }
    }

    class Holder {
        private View mViewRoot;
        private ImageView mAvatraIv;
        private TextView mCommentContentTv;

        private TextView mNickTv;
        private TextView mTimeTv;
        private TextView mContentTv;
        private TopCropImageView mContentIv;

    }
}
