/*
 * Binds Topic items from the inherited list into list rows, reusing recycled rows through a Holder
 * kept as the row's tag. Each row shows the poster's nickname and avatar. It shows the text only
 * when it is non-blank, and the image only when it is non-blank, loading the image through Glide
 * with a computed width. Tapping the image opens a picture screen for that image URL, and tapping
 * the avatar opens the poster's user screen, both through OuerDispatcher.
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
import com.torbeno.android.kkdz.ui.view.TopCropImageView;

public class TopicReviewAdapter extends BaseListAdapter<Topic> {

    public TopicReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and cached in a Holder. Otherwise the cached Holder is
        // read back from the row tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_topic_review, null);
            holder = new Holder();
            holder.avatraIv = (ImageView) convertView.findViewById(R.id.avatra_iv);
            holder.nickTv = (TextView) convertView.findViewById(R.id.nick_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.contentIv = (TopCropImageView) convertView.findViewById(R.id.content_iv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_ll);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both click listeners below are set again on every bind because rows are recycled. Each
        // closure captures this position's topic, so a reused row never opens the item it showed
        // before.
        final Topic topic = getList().get(position);
        holder.nickTv.setText(topic.getUserNick());

        // Visibility is set in both branches because a recycled row may still carry the state of
        // the item it showed before.
        if (StringUtil.isNotBlank(topic.getContent())) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(topic.getContent());
        } else {
            holder.contentTv.setVisibility(View.GONE);
        }

        if (StringUtil.isNotBlank(topic.getImage())) {
            holder.contentIv.setVisibility(View.VISIBLE);
            // DENSITY * 32 is subtracted from IMAGE_WIDTH_ALL. For example, a width of 1080 with
            // density 3 gives 1080 - 96 = 984.
            int size = ImageCst.IMAGE_WIDTH_ALL - ImageCst.DENSITY * 32;
            Glide.with(mContext).load(topic.getImage()).listener(new GlideRequestListener(holder.contentIv, size, true))
                    .crossFade().into(holder.contentIv);
            holder.contentIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OuerDispatcher.goPictureActivity((Activity) view.getContext(), topic.getImage(), -1);
                }
            });
        } else {
            holder.contentIv.setVisibility(View.GONE);
        }

        mImageLoader.displayImage(topic.getUserAvatar(), holder.avatraIv, mOptions);

        holder.avatraIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goNormalUserActivity(mContext, topic.getUserId());
            }
        });
        return convertView;
    }

    class Holder {
        private ImageView avatraIv;
        private TopCropImageView contentIv;
        private TextView nickTv;
        private TextView contentTv;
        private LinearLayout contentLl;
    }
}
