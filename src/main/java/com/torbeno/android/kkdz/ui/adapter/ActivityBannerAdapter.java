/*
 * Feeds a ViewPager one banner page per activity. Each page is inflated, filled and added to the
 * container in instantiateItem, and removed again in destroyItem. The page view itself is the key
 * object, which is why isViewFromObject compares by identity.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;

import java.util.List;

/**
 * 活动横幅：每页一个活动，点击进入活动详情
 */
public class ActivityBannerAdapter extends PagerAdapter {

    private final android.app.Activity mActivity;
    /**
     * The caller's list is kept, not copied, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    private final List<Activity> mList;

    public ActivityBannerAdapter(android.app.Activity activity, List<Activity> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Activity activity = mList.get(position);
        View page = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_activity_header, container, false);
        OuerApplication.mImageLoader.displayImage(activity.getImage(),
                (ImageView) page.findViewById(R.id.home_activity_id_image), OuerApplication.mDefaultOptions);
        ((TextView) page.findViewById(R.id.home_activity_id_title)).setText(activity.getTitle());
        page.findViewById(R.id.home_activity_id_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is captured per page, so a click opens the detail of that page's
                // own activity.
                OuerDispatcher.goActivityDetailActivity(mActivity, activity);
            }
        });
        // The page must be added here, because the pager expects instantiateItem to attach the
        // view it returns.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
