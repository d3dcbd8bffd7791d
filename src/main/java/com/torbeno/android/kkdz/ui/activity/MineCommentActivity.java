/*
 * Shows a page-numbered, pull-to-refresh list of MineComment items fetched through
 * mOuerFuture.mineCommentList, and opens each item's Topic when it is tapped. pagePaging, created
 * in init, is the page state shared by the request builder and its success callback. Pull-down
 * resets the page to 0 so the next result replaces the rows, while pull-up asks for the page
 * pagePaging currently holds and appends to the list. A short or null page turns pull-up off until
 * the next pull-down. Failures keep any rows already shown and offer retry only when the list is
 * empty.
 */
package com.torbeno.android.kkdz.ui.activity;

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
import com.torbeno.android.kkdz.data.bean.req.MineCommentListReq;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.page.PagePaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.MineCommentAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/** 我的评论 **/
public class MineCommentActivity extends BaseTopActivity implements
        AdapterView.OnItemClickListener, BaseFullActivity.OnRetryListener {

    private TextView emptyView;
    private PullToRefreshListView listview;
    private MineCommentAdapter adapter;

    private AgnettyFuture topicAgnettyFuture;
    /**
     * getPage decides both which page is requested and whether the result replaces the list or
     * extends it.
     */
    private PagePaging pagePaging;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // 初始化分页信息
        pagePaging = new PagePaging();

        setNetOption(true);
        setOnRetryListener(this);
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic, new BaseTopActivity.OnLeftListener() {
            @Override
            public void onLeft() {
                finish();
            }
        });
        showTitle(R.string.mine_comment_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_review);
    }

    @Override
    protected void initViews() {

        emptyView = (TextView) findViewById(R.id.empty_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down and pull-up; the success callback narrows it to PULL_FROM_START
        // when a page comes back short.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restores pull-up, which a short page may have turned off, and restarts from page
                // 0 so the callback clears the old rows.
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                pagePaging.setPage(0);
                getMineComments();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Requests whatever page pagePaging holds now, without resetting it, so the result
                // is appended.
                getMineComments();
            }
        });
        listview.setOnItemClickListener(this);

        adapter = new MineCommentAdapter(this);
        listview.setAdapter(adapter);

        // The first request is sent only after the adapter is attached, because the callback
        // writes straight into it.
        firstLoad();
        initListners();
    }

    private void initListners() {
    }

    /**
     * Used by both the first load and retry; every callback path calls hideLoading, so the loading
     * state ends on success, error and no network alike.
     */
    private void firstLoad() {
        showLoading();
        getMineComments();
    }

    /** 获取我的评论列表 **/
    protected void getMineComments() {
        // Page number and size are read from pagePaging at call time, so a caller that wants a
        // fresh list sets page 0 before calling, as pull-down does.
        MineCommentListReq req = new MineCommentListReq();
        req.setPage(pagePaging.getPage());
        req.setSize(pagePaging.getPageSize());
        topicAgnettyFuture = OuerApplication.mOuerFuture.mineCommentList(req,
                new OuerFutureListener(this) {
                    @Override
                    public void onComplete(final AgnettyResult result) {
                        super.onComplete(result);

                        // The attach is cast unchecked to a list of MineComment; it may be null,
                        // and the short-page test below treats null as the end of the data.
                        List<MineComment> topicCommentList = (List<MineComment>) result
                                .getAttach();
                        // Page 0 means a first load or a pull-down, so the old rows are dropped
                        // before adding; any other page is appended.
                        if (pagePaging.getPage() == 0) {
                            adapter.clearAll();
                        }
                        adapter.addList(topicCommentList);

                        // Only the success path reports to pagePaging; the exception and
                        // no-network paths never touch it, so a failed request leaves the page
                        // state as it was.
                        pagePaging.currentPageGetOk();

                        listview.onRefreshComplete();
                        hideLoading();

                        // The empty view is only ever hidden in this class, never shown again.
                        if (adapter.getCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        }

                        // Fewer items than a full page means there are no more pages: with a page
                        // size of 20, a reply of 7 turns pull-up off until a pull-down sets BOTH
                        // again.
                        if (null == topicCommentList
                                || topicCommentList.size() < pagePaging
                                        .getPageSize()) {
                            listview.setMode((PullToRefreshBase.Mode.PULL_FROM_START));
                        }
                    }

                    @Override
                    public void onException(final AgnettyResult result) {
                        super.onException(result);

                        Exception ex = result.getException();
                        // Server errors wrapped as OuerException show their own message; any other
                        // exception shows the generic failure string.
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(MineCommentActivity.this,
                                    ex.getMessage());
                        } else {
                            OuerUtil.toast(MineCommentActivity.this,
                                    R.string.common_get_failure);
                        }

                        listview.onRefreshComplete();
                        hideLoading();

                        // Rows already shown stay on failure; the retry view appears only when
                        // there is nothing to show.
                        if (adapter.getCount() == 0) {
                            showRetry();
                        }
                    }

                    @Override
                    public void onNetUnavaiable(final AgnettyResult result) {
                        super.onNetUnavaiable(result);

                        listview.onRefreshComplete();
                        hideLoading();

                        if (adapter.getCount() == 0) {
                            showRetry();
                        }

                    }
                });
        // The future is passed to the base activity's attachDestroyFutures, as every request in
        // this class is.
        attachDestroyFutures(topicAgnettyFuture);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position counts the inner ListView's header views, so they are subtracted: with one
        // header, a tap at position 1 reads adapter index 0.
        Topic topic = adapter.getList()
                .get(position - listview.getRefreshableView()
                        .getHeaderViewsCount()).getTopic();
        OuerDispatcher.goTopicActivity(MineCommentActivity.this, topic);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public void onRetry() {
        // Retry repeats the first load with the page state as it stands.
        firstLoad();
    }

}
