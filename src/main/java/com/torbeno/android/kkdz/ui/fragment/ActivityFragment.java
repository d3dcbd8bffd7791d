/*
 * A full-screen fragment that lists activities with pull-down refresh and opens an activity's
 * detail page on tap. Each load, whether it is the first one, a pull or a retry, goes through
 * getActivityList. Its listener replaces the whole adapter list, toggles the empty view, and ends
 * both the loading state and the pull-refresh animation. A failure or a missing network shows the
 * retry view, and onRetry starts the same request again.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.ActivityAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.headerview.ActivityHeaderView;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class ActivityFragment extends BaseFullFragment implements AdapterView.OnItemClickListener,BaseFullFragment.OnRetryListener{
	
	private PullToRefreshListView ptrListview;
	private ActivityAdapter adapter;
	private TextView emptyView;
	private ActivityHeaderView activityHeaderView;
	
	 @Override
	    protected void init(Bundle savedInstanceState) {
	        super.init(savedInstanceState);
	        setNetOption(true);
	        setOnRetryListener(this);
	    }
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_activity);
	}

	@Override
	protected void initViews() {
		emptyView=(TextView)findViewById(R.id.empty_view);
		
		activityHeaderView=new ActivityHeaderView(getActivity(),null);
		
		ptrListview=(PullToRefreshListView)findViewById(R.id.new_pull_lv);
		// Only pull-down is enabled, so onPullUpToRefresh is never triggered and stays empty.
		ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrListview.getRefreshableView().setOnItemClickListener(this);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				getActivityList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				
			}});
		
		adapter=new ActivityAdapter(getActivity());
		
		ptrListview.setAdapter(adapter);
		
		showLoading();
		getActivityList();
	}

	private void getActivityList(){
		AgnettyFuture future=OuerApplication.mOuerFuture.getActivityList(new OuerFutureListener(getActivity()){

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// The loading state is shown only when the list is empty, so a pull-down over
				// existing rows keeps them visible.
				if (adapter.getCount()==0) {
					showLoading();
				}
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// The result replaces the adapter's list rather than appending, because each load
				// fetches the full list.
				List<Activity> datas=(List<Activity>)result.getAttach();
				adapter.setList(datas);
				hideLoading();
				// An empty result reveals the empty view; rows hide it.
				if(datas.size()==0)
					emptyView.setVisibility(View.VISIBLE);
				else
					emptyView.setVisibility(View.GONE);
				ptrListview.onRefreshComplete();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex=result.getException();
				// Server-side errors of type OuerException carry a message that is shown as it is.
				// Any other exception gets a generic failure string.
				if(ex instanceof OuerException)
                {
					OuerUtil.toast(getActivity(), ex.getMessage());
                }else
                {
					OuerUtil.toast(getActivity(), R.string.common_get_failure);
                }
				hideLoading();
				ptrListview.onRefreshComplete();
				showRetry();
			}

			// Every failure path ends the refresh animation and shows retry. Without this, the
			// pull header would stay spinning.
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				hideLoading();
				ptrListview.onRefreshComplete();
				showRetry();
			}
			
		});
		// The request's future is handed to the base fragment together with its other destroy-time
		// futures.
		attachDestroyFutures(future);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so they are subtracted to get the adapter index. With
		// one header, a tap at position 1 maps to index 0.
		Activity activity=adapter.getList().get(position-ptrListview.getRefreshableView().getHeaderViewsCount());
		OuerDispatcher.goActivityDetailActivity(getActivity(), activity);
		
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.no_login_tv:
                OuerDispatcher.goLoginActivity(getActivity(), false);
                break;
            default:
                break;
        }
    }

    /**
     * The loading state is shown first, and then the same request used for the first load and for
     * pull-down is started again.
     */
    @Override
    public void onRetry() {
    	showLoading();
		getActivityList();
    }
	
	
}
