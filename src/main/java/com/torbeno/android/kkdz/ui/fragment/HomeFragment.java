/*
 * Shows two swipeable tabs, built from RecommendTopicListFragment and AttentionFragment, in a
 * ViewPager kept in step with a TabView. init creates the fragment list and restores the selected
 * index. initViews then fills the list and the tab strip together through addTab, so tab i always
 * maps to fragment i. A tab tap moves the pager and a swipe moves the strip; both record mIndex,
 * which is saved and restored with instance state. An image button opens the contribute screen.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.TabAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFragment;
import com.torbeno.android.kkdz.ui.base.BaseTopFragment;
import com.torbeno.android.kkdz.ui.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseTopFragment implements ViewPager.OnPageChangeListener, TabView.OnTabListener {
	private ViewPager mVpPager;
	private TabView mTvTabHost;
	private List<BaseFragment> mFragments;
	/**
	 * Selected page index; it is 0 unless restored from saved state.
	 */
	private int mIndex;

	private ImageView topicOperateIv;

	@Override
	protected void initViews() {
		topicOperateIv = (ImageView) findViewById(R.id.topic_operate_iv);
		mVpPager = (ViewPager) findViewById(R.id.base_id_pager);
		mTvTabHost = (TabView) findViewById(R.id.base_id_tabview);
		// Must run before setAdapter, since the adapter receives mFragments as filled here;
		// mFragments itself must already exist from init.
		initTabs();

		mVpPager.setOnPageChangeListener(this);
		mVpPager.setAdapter(new TabAdapter(getChildFragmentManager(), mFragments));
		mVpPager.setCurrentItem(mIndex);

		topicOperateIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OuerDispatcher.goContributeActivity(getActivity());
			}
		});
	}

	@Override
	protected void initTop() {
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		if (savedInstanceState != null) {
			mIndex = savedInstanceState.getInt("index", 0);
		}
		// Created here so it exists before initViews adds tabs to it.
		mFragments = new ArrayList<BaseFragment>();

	}

	protected void initTabs() {
		// Order here fixes page order: recommend is index 0 and the attention tab is index 1.
		addTab(R.string.home_recommend, RecommendTopicListFragment.class.getName());
		addTab(R.string.discovery_attention, AttentionFragment.class.getName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mIndex);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_home);
	}

	@Override
	public void onTabChanged(int index) {
		// Records the index before moving the pager, so it is current even if the page callback
		// fires during setCurrentItem.
		mIndex = index;
		mVpPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Keeps mIndex in step with swipes, so a swiped-to page is the one restored later.
		mIndex = index;
		mTvTabHost.setCurrentTab(index, false);

	}

	private View newTabView(String txt) {
		// Inflated without a parent; the TabView receives it through addTab.
		View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.layout_base_tab_indicator, null);
		TextView tvName = (TextView) indicator.findViewById(R.id.base_tab_id_text);
		tvName.setText(txt);
		return indicator;
	}

	public void addTab(int txtRes, String cls) {
		addTab(getString(txtRes), cls, null);
	}

	public void addTab(String title, String cls) {
		addTab(title, cls, null);
	}

	public void addTab(int txtRes, String cls, Bundle args) {
		addTab(getString(txtRes), cls, args);
	}

	/**
	 * The four overloads all end here, resolving string resources first. A null class or a
	 * fragment not extending BaseFragment is skipped without adding a tab, which keeps list and
	 * strip the same length.
	 */
	public void addTab(String title, String cls, Bundle args) {
		if (cls != null) {
			Fragment fragment = Fragment.instantiate(getActivity(), cls, args);
			if (fragment instanceof BaseFragment) {
				mFragments.add((BaseFragment) fragment);
				mTvTabHost.addTab(newTabView(title), this);
			}
		}
	}

}
