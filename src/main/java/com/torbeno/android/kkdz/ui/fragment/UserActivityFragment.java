/*
 * Shows one user's followed activities as a list that loads more pages when the user pulls up from
 * the end. init reads the user id from the arguments and initViews builds the list and adapter,
 * then sends the first request. Each pull-up or retry calls getActivityList again with the current
 * page number. That page counter is the shared state: it decides whether the full-screen loading
 * and retry views appear, and it only moves forward after a successful response. A response
 * shorter than the page size turns pull-to-load off.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class UserActivityFragment extends BaseFullFragment implements AdapterView.OnItemClickListener,
        BaseFullFragment.OnRetryListener {

    private PullToRefreshListView ptrListview;
    private ActivityAdapter adapter;
    /**
     * Zero-based number of the next page to request; only onComplete increments it, so a failed
     * page is asked for again with the same number.
     */
    private int page;
    private TextView emptyView;
    private String mUserId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle data = this.getArguments();
        if (data != null) {
            // With no arguments mUserId stays null and every request is built with that null id.
            mUserId = data.getString("userId");
        }
        setNetOption(true);
        setOnRetryListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_normal_user_relate);
    }

    @Override
    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.text_empty_id_tip);

        ptrListview = (PullToRefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only pull-from-end is enabled and onPullDownToRefresh is empty, so the list never
        // reloads from the top.
        ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrListview.setTag(false);
        ptrListview.setOnItemClickListener(this);
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getActivityList();
            }
        });
        
        adapter = new ActivityAdapter(getActivity());
        ptrListview.setAdapter(adapter);
        
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        
        getActivityList();
    }

    private void getActivityList() {
        ActivityFollowListReq req = new ActivityFollowListReq();
        req.setUserId(mUserId);
        req.setSize(IPaging.DEFAULT_PAGE_SIZE);
        req.setPage(page);
        AgnettyFuture future = OuerApplication.mOuerFuture.activityFollowList(req, new OuerFutureListener(getActivity()) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                // Only the first page shows the full loading view; later pages rely on the pull
                // indicator, which onComplete and the error callbacks close.
                if (page == 0) {
                    showLoading();
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                ptrListview.onRefreshComplete();
                
                List<Activity> datas = (List<Activity>) result.getAttach();
                adapter.addList(datas);
                // A short page is taken as the last one: if fewer items than DEFAULT_PAGE_SIZE
                // arrive, pulling is disabled and no further request can start.
                if (datas.size() < IPaging.DEFAULT_PAGE_SIZE) {
                    ptrListview.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                hideLoading();
                // The empty tip appears only when the very first page comes back with nothing; an
                // empty later page just stops paging.
                if (page == 0 && datas.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Advanced last, after page 0 has been checked above, so the first response is
                // still treated as page 0.
                page++;
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                ptrListview.onRefreshComplete();

                Exception e = result.getException();
                if (e instanceof OuerException) {
                    OuerUtil.toast(getActivity(), e.getMessage());
                } else {
                    OuerUtil.toast(getActivity(), R.string.common_get_failure);
                }

                hideLoading();
                // Once any page has loaded, a failure leaves the current items in place and only
                // the toast above reports it.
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
        });
        attachDestroyFutures(future);
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position also counts header rows, so the header count is subtracted; with
        // one header, position 1 maps to adapter item 0.
        Activity activity = adapter.getItem(position - ptrListview.getRefreshableView().getHeaderViewsCount());
        OuerDispatcher.goActivityDetailActivity(getActivity(), activity);
    }

    @Override
    public void onRetry() {
        // Requests the same page that failed, because page was not incremented on failure.
        showLoading();
        getActivityList();
    }

}
