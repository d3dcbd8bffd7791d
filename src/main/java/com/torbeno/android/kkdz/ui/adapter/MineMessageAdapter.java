/*
 * Binds each TopicMessage to a row showing the sender's avatar, nick, time and text, followed by
 * the related topic's text and image. Rows are recycled through a Holder in the view's tag, so
 * getView resets every visibility on each bind. Tapping the avatar opens a user profile and
 * tapping the image opens the picture screen.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.TopicMessage;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;
import com.torbeno.android.kkdz.utils.TimeUtils;

public class MineMessageAdapter extends BaseListAdapter<TopicMessage> {

    public MineMessageAdapter( Context context){
        super(context);
    }
    
    @Override
    public View getView( final int pos, View convertView, ViewGroup group ) {
        
        Holder holder;
        if (null == convertView) {
            // New rows are inflated and their child views looked up only once; later binds reuse
            // the Holder read from the tag.
            convertView = mInflater.inflate( R.layout.layout_mine_message, null );
            holder = new Holder();
            holder.avatraIv = (ImageView) convertView.findViewById( R.id.avatra_iv );
            holder.commentContentTv = (TextView) convertView.findViewById( R.id.comment_content_tv );
            holder.nickTv = (TextView) convertView.findViewById( R.id.nick_tv );
            holder.timeTv = (TextView) convertView.findViewById( R.id.time_tv );
            holder.reCommentTv = (TextView) convertView.findViewById( R.id.recomment_tv );
            holder.contentTv = (TextView) convertView.findViewById( R.id.content_tv );
            holder.contentIv = (TopCropImageView) convertView.findViewById( R.id.content_iv );
            convertView.setTag( holder );
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        
        // Declared final so the avatar listener below can capture this row's message.
        final TopicMessage topicMessage = getList().get( pos );
        // The upper part of the row comes from getUserMsg, the lower part from getTopic.
        mImageLoader.displayImage( topicMessage.getUserMsg().getUserAvatar(), holder.avatraIv, mOptions );
        holder.nickTv.setText( topicMessage.getUserMsg().getUserNick() );
        holder.timeTv.setText( TimeUtils.format( topicMessage.getUserMsg().getCreateTime() ) );
        holder.commentContentTv.setText( topicMessage.getUserMsg().getContent() );
        // Visibility is set in both branches so a recycled row never keeps the state of its
        // previous item.
        if (StringUtil.isNotBlank( topicMessage.getTopic().getContent() )) {
            holder.contentTv.setVisibility( View.VISIBLE );
            holder.contentTv.setText( topicMessage.getTopic().getContent() );
        }
        else {
            holder.contentTv.setVisibility( View.GONE );
        }
        
        if (StringUtil.isNotBlank( topicMessage.getTopic().getImage() )) {
            showImageView( holder.contentIv, topicMessage.getTopic().getImage() );
        }
        else {
            holder.contentIv.setVisibility( View.GONE );
        }
        
        // The reply view is hidden on every bind, so this adapter never shows it.
        holder.reCommentTv.setVisibility( View.GONE );
        
        holder.avatraIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The profile opened uses the topic's user id, while the avatar image above comes
                // from getUserMsg.
                OuerDispatcher.goNormalUserActivity( mContext, topicMessage.getTopic().getUserId() );
            }
        } );
        
        return convertView;
    }
    
    /**
     * Loads the image only when the view's tag is null or differs from the URL, and only then
     * rebinds the tap that opens the picture screen.
     */
    private void showImageView( TopCropImageView contentGifIv, final String image ) {
        
        contentGifIv.setVisibility( View.VISIBLE );
        if (null == contentGifIv.getTag() || !contentGifIv.getTag().equals( image )) {
            // With 1080 and DENSITY 3 the width is 1080 - 3 * 56 = 912.
            int width = ImageCst.IMAGE_WIDTH_ALL - ImageCst.DENSITY * 56;
            Glide.with( mContext ).load( image ).listener( new GlideRequestListener( contentGifIv, width, true ) ).crossFade().into( contentGifIv );
            
            contentGifIv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    OuerDispatcher.goPictureActivity( (Activity) view.getContext(), image, -1 );
                }
            } );
        }
    }
    
    /**
     * Cached child views of one row, kept in that row's tag.
     */
    class Holder {
        private ImageView avatraIv;           // 头像
        private TextView nickTv;             // 昵称
        private TextView commentContentTv;    // 评论内容
        private TextView timeTv;             // 时间
        private TextView reCommentTv;        // 回复
        private TextView contentTv;          // 内容
        private TopCropImageView contentIv; // 图像
        
    }
    
}
