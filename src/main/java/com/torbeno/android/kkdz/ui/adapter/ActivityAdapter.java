/*
 * Binds each activity in the list to a recycled row that shows its image, title, content and
 * follower count.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Activity;

/**
 * 活动列表：图片、标题、内容和围观人数
 */
public class ActivityAdapter extends BaseListAdapter<Activity> {

    public ActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. No holder is kept, so the views are looked
        // up again on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_activity, parent, false);
        }
        Activity activity = getItem(position);
        // The image loader and options come from BaseListAdapter. The follower count is turned
        // into a String because setText with an int would treat it as a resource id.
        mImageLoader.displayImage(activity.getImage(), (ImageView) convertView.findViewById(R.id.activity_iv), mOptions);
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(activity.getTitle());
        ((TextView) convertView.findViewById(R.id.content_tv)).setText(activity.getContent());
        ((TextView) convertView.findViewById(R.id.collection_tv)).setText(String.valueOf(activity.getFollowNum()));
        return convertView;
    }
}
