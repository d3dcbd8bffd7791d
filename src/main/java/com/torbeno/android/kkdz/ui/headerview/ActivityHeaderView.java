/*
 * Builds a banner header with a ViewPager that shows the activity list through
 * ActivityBannerAdapter, plus a TabView row holding one indicator per item. The pager and the
 * indicators stay in sync both ways: selecting a page moves the indicator through onPageSelected,
 * and tapping an indicator moves the pager to that position. setActivityList swaps in a new
 * adapter and rebuilds the indicators.
 */
package com.torbeno.android.kkdz.ui.headerview;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.ui.adapter.ActivityBannerAdapter;
import com.torbeno.android.kkdz.ui.widget.TabView;

import java.util.List;

public class ActivityHeaderView implements ViewPager.OnPageChangeListener {

    private final android.app.Activity activity;

    private View headerView;

    private ViewPager viewpager;
    private TabView tabview;

    private ActivityBannerAdapter adapter;
    private List<Activity> activityList;

    public ActivityHeaderView(android.app.Activity activity, List<Activity> activityList) {
        this.activity = activity;
        // initViews must run before setActivityList because fillView needs viewpager and tabview;
        // the fill inside initViews runs while the list is still null, so it shows zero indicators
        // until the next line fills it.
        initViews();
        setActivityList(activityList);
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
        fillView();
    }

    private void initViews() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_activity_headerview, null);
        viewpager = (ViewPager) headerView.findViewById(R.id.content_vp);
        tabview = (TabView) headerView.findViewById(R.id.indicator_tabv);
        viewpager.setOnPageChangeListener(this);
        fillView();
    }

    private void fillView() {
        // A new adapter is created on every fill instead of updating the old one, so each list
        // change rebuilds the pager content.
        adapter = new ActivityBannerAdapter(activity, activityList);
        viewpager.setAdapter(adapter);
        fillIndicatorView(activityList != null ? activityList.size() : 0);
    }

    private void fillIndicatorView(int count) {
        // Old indicators are removed first so repeated fills do not pile up; a null list gives a
        // count of zero and leaves the row empty.
        tabview.removeAllTabs();
        for (int i = 0; i < count; i++) {
            View indicator = LayoutInflater.from(activity).inflate(R.layout.layout_activity_banner_indicator, null);
            tabview.addTab(indicator, new TabView.OnTabListener() {
                @Override
                public void onTabChanged(int position) {
                    viewpager.setCurrentItem(position);
                }
            });
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        tabview.setCurrentTab(index, false);
    }

}
