/*
 * Binds each feed Topic to a row showing the author, text, image, counts and, when the topic has
 * any, its first hot comment. getView recycles rows through a Holder in the row's tag and rebinds
 * every value, visibility, tag and listener on each call, because a reused row still holds the
 * previous item's state. Profile taps open the author's or commenter's user page; praise, tread,
 * share and comment-praise taps reach the single onClick, which reads the item from the tapped
 * view's tag and calls the base-class handlers or the TopicOperateListener. onTopicRefersh merges
 * an updated topic into the list and redraws.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;

import java.util.List;

public class TopicAdapter extends BaseTopicOperateAdapter implements View.OnClickListener {

    /**
     * Both listeners are handed to BaseTopicOperateAdapter; the share case in onClick reads
     * mTopicOperateListener from there.
     */
    public TopicAdapter( Context context, TopicOperateListener topicOperateListener, CommentOperateListener commentOperateListener){
        super(context, topicOperateListener, commentOperateListener);
    }
    
    @Override
    public View getView( int pos, View convertView, ViewGroup group ) {
        
        Holder holder;
        if (null == convertView) {
            // Inflation and view lookups run only for a new row; a recycled row reuses the Holder
            // from its tag.
            convertView = mInflater.inflate( R.layout.layout_topic, null );
            holder = new Holder();
            holder.avatraIv = (ImageView) convertView.findViewById( R.id.avatra_iv );
            holder.nickTv = (TextView) convertView.findViewById( R.id.nick_tv );
            holder.contentTv = (TextView) convertView.findViewById( R.id.content_tv );
            // Held as an ImageView, but getView casts it to TopCropImageView before showImageView,
            // so content_iv must be that view type or the cast throws.
            holder.contentIv = (ImageView) convertView.findViewById( R.id.content_iv );
            holder.hotCommentLl = (LinearLayout) convertView.findViewById( R.id.hot_comment_ll );
            holder.commentAvatraIv = (ImageView) convertView.findViewById( R.id.comment_avatra_iv );
            holder.commentNickTv = (TextView) convertView.findViewById( R.id.comment_nick_tv );
            holder.commentContentTv = (TextView) convertView.findViewById( R.id.comment_content_tv );
            holder.commentPraiseTv = (TextView) convertView.findViewById( R.id.god_comment_praise_tv );
            
            holder.operateLl = (LinearLayout) convertView.findViewById( R.id.operate_ll );
            holder.praiseTv = (TextView) convertView.findViewById( R.id.praise_tv );
            holder.treadTv = (TextView) convertView.findViewById( R.id.tread_tv );
            holder.commentNumTv = (TextView) convertView.findViewById( R.id.comment_num_tv );
            holder.shareIv = (ImageView) convertView.findViewById( R.id.share_iv );
            
            convertView.setTag( holder );
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        
        // Declared final so the profile listeners below capture the topic bound to this row.
        final Topic topic = getList().get( pos );
        
        holder.nickTv.setText( topic.getUserNick() );
        if (StringUtil.isNotBlank( topic.getContent() )) {
            holder.contentTv.setVisibility( View.VISIBLE );
            holder.contentTv.setText( topic.getContent() );
        }
        else {
            holder.contentTv.setVisibility( View.GONE );
        }
        
        if (StringUtil.isNotBlank( topic.getImage() )) {
            showImageView( (TopCropImageView) holder.contentIv, topic.getImage() );
        }
        else {
            holder.contentIv.setVisibility( View.GONE );
        }
        
        mImageLoader.displayImage( topic.getUserAvatar(), holder.avatraIv, mOptions );
        
        // Rebound on each call so a recycled row opens the current author's profile, not the
        // previous one.
        holder.avatraIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                OuerDispatcher.goNormalUserActivity( mContext, topic.getUserId() );
            }
        } );
        holder.nickTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                OuerDispatcher.goNormalUserActivity( mContext, topic.getUserId() );
            }
        } );
        
        holder.praiseTv.setText( String.valueOf( topic.getFaverNum() ) );
        holder.treadTv.setText( String.valueOf( topic.getTreadNum() ) );
        holder.commentNumTv.setText( String.valueOf( topic.getCommentNum() ) );
        
        // Selection follows isFaver and isTread on every bind, so recycled rows never keep an
        // earlier highlight.
        holder.praiseTv.setSelected( topic.isFaver() );
        holder.treadTv.setSelected( topic.isTread() );
        
        // Only the first entry of getGodCommontList is shown; a list with no entries hides the
        // whole hot comment block.
        if (!ListUtil.isEmpty( topic.getGodCommontList() )) {
            holder.hotCommentLl.setVisibility( View.VISIBLE );
            final Comment comment = topic.getGodCommontList().get( 0 );
            
            mImageLoader.displayImage( comment.getUserAvatar(), holder.commentAvatraIv, mOptions );
            
            // Captures this row's comment so the tap opens that commenter's profile.
            holder.commentAvatraIv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    OuerDispatcher.goNormalUserActivity( mContext, comment.getUserId() );
                }
            } );
            
            holder.commentNickTv.setText( comment.getUserNick() );
            holder.commentContentTv.setText( comment.getContent() );
            holder.commentPraiseTv.setText( String.valueOf( comment.getFaverNum() ) );
            holder.commentPraiseTv.setSelected( comment.isFaver() );
            // Linking the comment to its topic before it becomes the tag lets the comment-praise
            // path reach the owning topic from the tapped view alone.
            comment.setTopic( topic );
            holder.commentPraiseTv.setTag( comment );
            
        }
        else {
            // When hidden, the comment views keep their old values and tag, but a GONE block
            // receives no taps.
            holder.hotCommentLl.setVisibility( View.GONE );
        }
        
        holder.praiseTv.setTag( topic );
        holder.treadTv.setTag( topic );
        holder.commentNumTv.setTag( topic );
        holder.shareIv.setTag( topic );
        
        // All four taps share this adapter's onClick, which tells them apart by view id.
        holder.commentPraiseTv.setOnClickListener( this );
        holder.praiseTv.setOnClickListener( this );
        holder.treadTv.setOnClickListener( this );
        holder.shareIv.setOnClickListener( this );
        
        return convertView;
    }
    
    private void showImageView( TopCropImageView contentGifIv, final String image ) {
        
        contentGifIv.setVisibility( View.VISIBLE );
        // Loads only when the tag is null or differs from the URL; an equal tag keeps the current
        // image and tap listener.
        if (null == contentGifIv.getTag() || !contentGifIv.getTag().equals( image )) {
            // With 1080 and DENSITY 3 the width is 1080 - 168 = 912.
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
    
    @Override
    public void onClick( View view ) {
        
        // Each case relies on the tag set in getView: a Topic for praise, tread and share, a
        // Comment for god_comment_praise_tv.
        switch (view.getId()) {
            case R.id.praise_tv:
                onPraiseTopic( view );
                break;
            case R.id.tread_tv:
                onTreadTopic( view );
                break;
                
            case R.id.share_iv:
                mTopicOperateListener.onShare( (Topic) view.getTag() );
                break;
            
            case R.id.god_comment_praise_tv:
                onPraiseComment( view );
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Finds the first item whose non-null id equals the given topic's id, calls copyOf on it, and
     * redraws only on a match; e.g. ids 4, 7 and an update for id 7 change the second item and
     * redraw once, while id 5 leaves the list untouched.
     */
    public void onTopicRefersh( Topic topic ) {
        boolean isRefersh = false;
        List<Topic> list = getList();
        
        for (Topic topic2 : list) {
            if (null != topic2.getId() && topic2.getId().equals( topic.getId() )) {
                isRefersh = true;
                // The list keeps the same object, so tags on visible rows that point at it stay
                // valid.
                topic2.copyOf( topic );
                break;
            }
        }
        
        if (isRefersh) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Adds author, content and hot comment views to the operate views declared in BaseHolder.
     */
    class Holder extends BaseTopicOperateAdapter.BaseHolder {
        private ImageView avatraIv;            // 头像
        private TextView nickTv;              // 昵称
        private TextView contentTv;            // 内容
        private ImageView contentIv;          // 图像
        
        private LinearLayout hotCommentLl;    // 热门评论LinearLayout
        private ImageView commentAvatraIv;     // 热门评论头像
        private TextView commentNickTv;       // 热门评论昵称
        private TextView commentContentTv;    // 热门评论内容
        private TextView commentPraiseTv;     // 热门评论点赞
        
    }
    
}
