/*
 * Binds each MineComment in the list to a row showing the topic author's avatar and nick, the
 * comment's time and text, and the topic's text and image when present. getView reuses a recycled
 * row through the Holder kept in its tag, then rebinds every value, visibility and click listener
 * for the current position. showImageView loads the topic image with Glide and opens the picture
 * screen on tap. hideTopic drops the row of a given topic and redraws the list.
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
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;
import com.torbeno.android.kkdz.utils.TimeUtils;

import java.util.List;

public class MineCommentAdapter extends BaseListAdapter<MineComment> {

    public MineCommentAdapter( Context context){
        super(context);
    }
    
    @Override
    public View getView( int pos, View convertView, ViewGroup group ) {
        
        // Declared final so the anonymous click listeners below can capture the item bound to this
        // row.
        final MineComment mineComment;
        Holder holder;
        if (null == convertView) {
            // Inflation and the findViewById calls run only for a new row; a recycled row takes
            // its cached Holder from the tag instead.
            convertView = mInflater.inflate( R.layout.layout_mine_comment, null );
            holder = new Holder();
            holder.avatraIv = (ImageView) convertView.findViewById( R.id.avatra_iv );
            holder.commentContentTv = (TextView) convertView.findViewById( R.id.comment_content_tv );
            holder.nickTv = (TextView) convertView.findViewById( R.id.nick_tv );
            holder.timeTv = (TextView) convertView.findViewById( R.id.time_tv );
            holder.contentTv = (TextView) convertView.findViewById( R.id.content_tv );
            holder.contentIv = (TopCropImageView) convertView.findViewById( R.id.content_iv );
            convertView.setTag( holder );
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        
        mineComment = getList().get( pos );
        // The nick and avatar come from the topic, while the time shown is the comment's own
        // creation time.
        holder.nickTv.setText( mineComment.getTopic().getUserNick() );
        holder.timeTv.setText( TimeUtils.format( mineComment.getComment().getCreateTime() ) );
        mImageLoader.displayImage( mineComment.getTopic().getUserAvatar(), holder.avatraIv, mOptions );
        
        // Listeners are set again on every bind; otherwise a recycled row would still open the
        // profile of the item it showed before.
        holder.avatraIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                OuerDispatcher.goNormalUserActivity( mContext, mineComment.getTopic().getUserId() );
            }
        } );
        holder.nickTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                OuerDispatcher.goNormalUserActivity( mContext, mineComment.getTopic().getUserId() );
            }
        } );
        
        holder.commentContentTv.setText( mineComment.getComment().getContent() );
        
        // Both branches set visibility because a recycled row may still carry GONE or VISIBLE from
        // an earlier item.
        if (StringUtil.isNotBlank( mineComment.getTopic().getContent() )) {
            holder.contentTv.setVisibility( View.VISIBLE );
            holder.contentTv.setText( mineComment.getTopic().getContent() );
        }
        else {
            holder.contentTv.setVisibility( View.GONE );
        }
        
        if (StringUtil.isNotBlank( mineComment.getTopic().getImage() )) {
            showImageView( holder.contentIv, mineComment.getTopic().getImage() );
        }
        else {
            holder.contentIv.setVisibility( View.GONE );
        }
        
        return convertView;
    }
    
    /**
     * Makes the view visible and, only when its tag is null or differs from the URL, starts a
     * Glide load and binds a tap that opens the picture screen; when the tag already equals the
     * URL, nothing is reloaded and the existing tap listener stays.
     */
    private void showImageView( TopCropImageView contentGifIv, final String image ) {
        
        contentGifIv.setVisibility( View.VISIBLE );
        if (null == contentGifIv.getTag() || !contentGifIv.getTag().equals( image )) {
            // DENSITY * 56 is an int, so 1080 and 3 give 1080 - 168 = 912.
            int width = ImageCst.IMAGE_WIDTH_ALL - ImageCst.DENSITY * 56;
            Glide.with( mContext ).load( image ).listener( new GlideRequestListener( contentGifIv, width, true ) ).crossFade().into( contentGifIv );
            
            contentGifIv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // The cast needs the view's context to be an Activity; any other context
                    // throws ClassCastException here.
                    OuerDispatcher.goPictureActivity( (Activity) view.getContext(), image, -1 );
                }
            } );
        }
    }
    
    /**
     * Removes at most one item, the first whose non-null topic has the given topic's id, and calls
     * notifyDataSetChanged whether or not anything matched.
     */
    public void hideTopic( Topic topic ) {
        
        List<MineComment> list = getList();
        
        for (MineComment mineComment : list) {
            if (null != mineComment.getTopic() && mineComment.getTopic().getId().equals( topic.getId() )) {
                // Breaking right after the removal keeps a fail-fast list such as ArrayList from
                // throwing ConcurrentModificationException on the loop's next step.
                list.remove( mineComment );
                break;
            }
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * One Holder is stored in each inflated row's tag and read back when that row is recycled.
     */
    class Holder {
        private ImageView avatraIv;           // 头像
        private TextView nickTv;             // 昵称
        private TextView commentContentTv;    // 评论内容
        private TextView timeTv;             // 时间
        private TextView contentTv;          // 内容
        private TopCropImageView contentIv; // 图像
        
    }
    
}
