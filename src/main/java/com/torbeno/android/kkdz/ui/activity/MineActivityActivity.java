/*
 * Lists the activities the current user follows, one page at a time, in a pull-to-refresh list
 * that only loads more from its end. page holds the next page to fetch: it starts at 0 and rises
 * after each successful load. The loading, empty and retry views are used only for the first page,
 * and page decides when that applies. Tapping a row opens that activity's detail screen.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.ActivityFollowListReq;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.data.page.IPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.ActivityAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class MineActivityActivity extends BaseTopFragmentActivity implements android.widget.AdapterView.OnItemClickListener, BaseFullFragmentActivity.OnRetryListener {

	private ActivityAdapter adapter;
	private View emptyView;
	private PullToRefreshListView ptrListview;
	/**
	 * Zero-based index of the next page to fetch; a failed request leaves it unchanged, so a retry
	 * asks for the same page.
	 */
	private int page;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setNetOption(true);
		setOnRetryListener(this);
	}

	@Override
	protected void initTop() {
		showLeft(R.drawable.common_left_arrow_ic);
		showTitle(R.string.activity_mine);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_activity_list);
	}

	@Override
	protected void initViews() {
		emptyView = findViewById(R.id.empty_view);
		ptrListview = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling up from the list end loads more, which is why the pull-down callback below
		// is left empty.
		ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrListview.setTag(false);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getActivityList();
			}
		});

		ptrListview.setOnItemClickListener(this);
		adapter = new ActivityAdapter(this);
		ptrListview.setAdapter(adapter);
		showLoading();
		getActivityList();
	}

	private void getActivityList() {
		ActivityFollowListReq req = new ActivityFollowListReq();
		req.setUserId(OuerApplication.mUser.getId());
		req.setSize(IPaging.DEFAULT_PAGE_SIZE);
		req.setPage(page);
		AgnettyFuture future = OuerApplication.mOuerFuture.activityFollowList(req, new OuerFutureListener(MineActivityActivity.this) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				if (page == 0) {
					showLoading();
				}
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				List<Activity> datas = (List<Activity>) result.getAttach();
				adapter.addList(datas);
				// A page shorter than IPaging.DEFAULT_PAGE_SIZE is taken as the last one and turns
				// pulling off. A full last page leaves pulling on, so one more pull returns an
				// empty page.
				if (datas.size() < IPaging.DEFAULT_PAGE_SIZE) {
					ptrListview.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				ptrListview.onRefreshComplete();
				hideLoading();
				// The empty view only appears when the very first page comes back with no rows.
				if (page == 0 && datas.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				page++;
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(MineActivityActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(MineActivityActivity.this, R.string.common_get_failure);
				}
				ptrListview.onRefreshComplete();
				hideLoading();
				// Retry replaces the screen only for the first page; a failed later page keeps the
				// rows already shown and just ends the pull.
				if (page == 0) {
					showRetry();
				}
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				ptrListview.onRefreshComplete();
				hideLoading();
				if (page == 0) {
					showRetry();
				}
			}
		}
		);
		attachDestroyFutures(future);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include the pull-to-refresh list's header views, so their count is
			// subtracted; with one header, position 1 maps to adapter item 0.
			Activity activity = adapter.getItem(position - ptrListview.getRefreshableView().getHeaderViewsCount());
			OuerDispatcher.goActivityDetailActivity(MineActivityActivity.this, activity);
	}

	@Override
	public void onRetry() {
		// page still holds the value that failed, so this repeats the same request.
		showLoading();
		getActivityList();
	}
}
