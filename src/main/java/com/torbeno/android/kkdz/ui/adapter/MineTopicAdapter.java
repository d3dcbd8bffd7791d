/*
 * Lists topics with their text, image, time and praise, tread and comment counts. getView recycles
 * rows through a Holder whose operate views come from BaseTopicOperateAdapter.BaseHolder, and puts
 * the Topic in each operate view's tag so the adapter's single onClick can tell which item was
 * tapped. Praise and tread go to the base class's onPraiseTopic and onTreadTopic, share goes to
 * the TopicOperateListener. onTopicRefersh merges a changed topic into the matching list item and
 * redraws.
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
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;
import com.torbeno.android.kkdz.utils.TimeUtils;

import java.util.List;

public class MineTopicAdapter extends BaseTopicOperateAdapter implements View.OnClickListener {

    /**
     * Fixed at construction: false from the two-argument constructor, the given value from the
     * three-argument one.
     */
    private final boolean mIsCollected;  // 是否是"收藏" Tab
    
    public MineTopicAdapter( Context context, TopicOperateListener topicOpearteListener){
        // The comment listener passed to the base class is null; no comment view in this row is
        // bound.
        super(context, topicOpearteListener, null);
        mIsCollected = false;
    }
    
    /** param for "收藏" tab */
    public MineTopicAdapter( Context context, TopicOperateListener topicOpearteListener, boolean isCollected){
        super(context, topicOpearteListener, null);
        mIsCollected = isCollected;
    }
    
    @Override
    public View getView( int pos, View convertView, ViewGroup group ) {
        
        Holder holder;
        if (null == convertView) {
            convertView = mInflater.inflate( R.layout.layout_mine_topic, null );
            holder = new Holder();
            holder.contentTv = (TextView) convertView.findViewById( R.id.content_tv );
            holder.passTimeTv = (TextView) convertView.findViewById( R.id.pass_time_tv );
            holder.contentIv = (TopCropImageView) convertView.findViewById( R.id.content_iv );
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
        
        Topic topic = getList().get( pos );
        // Both branches set visibility because a recycled row may still be in the state of an
        // earlier topic.
        if (StringUtil.isNotBlank( topic.getContent() )) {
            holder.contentTv.setVisibility( View.VISIBLE );
            holder.contentTv.setText( topic.getContent() );
        }
        else {
            holder.contentTv.setVisibility( View.GONE );
        }
        
        if (StringUtil.isNotBlank( topic.getImage() )) {
            showImageView( holder.contentIv, topic.getImage() );
        }
        else {
            holder.contentIv.setVisibility( View.GONE );
        }
        
        holder.passTimeTv.setText( TimeUtils.format( topic.getCreateTime() ) );
        holder.praiseTv.setText( String.valueOf( topic.getFaverNum() ) );
        holder.treadTv.setText( String.valueOf( topic.getTreadNum() ) );
        holder.commentNumTv.setText( String.valueOf( topic.getCommentNum() ) );
        
        // Selection is set from isFaver and isTread on every bind, so a recycled row never keeps
        // the highlight of its previous topic.
        holder.praiseTv.setSelected( topic.isFaver() );
        holder.treadTv.setSelected( topic.isTread() );
        
        // Each operate view carries the current Topic so onClick and the base-class handlers can
        // read it from the tapped view.
        holder.praiseTv.setTag( topic );
        holder.treadTv.setTag( topic );
        holder.commentNumTv.setTag( topic );
        holder.shareIv.setTag( topic );
        
        // The adapter itself is the listener, so every tap lands in onClick and is told apart by
        // view id; commentNumTv gets a tag but no listener here.
        holder.praiseTv.setOnClickListener( this );
        holder.treadTv.setOnClickListener( this );
        holder.shareIv.setOnClickListener( this );
        
        return convertView;
    }
    
    private void showImageView( TopCropImageView contentGifIv, final String image ) {
        
        contentGifIv.setVisibility( View.VISIBLE );
        if (null == contentGifIv.getTag() || !contentGifIv.getTag().equals( image )) {
            // For example, 1080 - 3 * 56 = 912.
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
        // collection_iv routes to onCollectedTopic, though getView attaches this listener only to
        // praise, tread and share.
        switch (view.getId()) {
        
            case R.id.praise_tv:
                onPraiseTopic( view );
                break;
            case R.id.tread_tv:
                onTreadTopic(view);
                break;
            case R.id.collection_iv:
                onCollectedTopic( view );
                break;
                
            case R.id.share_iv:
                // The cast relies on the Topic tag that getView put on share_iv.
                mTopicOperateListener.onShare( (Topic) view.getTag() );
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Finds the first item whose non-null id equals the given topic's id, calls copyOf on that
     * item, and redraws only on a match; e.g. with ids 1, 2, 3 and a topic of id 2, the second
     * item is updated and the list redraws once, while id 9 changes nothing.
     */
    public void onTopicRefersh( Topic topic ) {
        boolean isRefersh = false;
        List<Topic> list = getList();
        
        for (Topic topic2 : list) {
            if (null != topic2.getId() && topic2.getId().equals( topic.getId() )) {
                isRefersh = true;
                // copyOf is called on the list's own object, so the list keeps the same instance
                // and tags pointing at it still match.
                topic2.copyOf( topic );
                break;
            }
        }
        
        if (isRefersh) {
            notifyDataSetChanged();
        }
    }
    
    
    /**
     * Adds text, time and image views to the operate views declared in BaseHolder.
     */
    class Holder extends BaseTopicOperateAdapter.BaseHolder {
        private TextView contentTv;
        private TextView passTimeTv;
        private TopCropImageView contentIv;
    }
    
}
