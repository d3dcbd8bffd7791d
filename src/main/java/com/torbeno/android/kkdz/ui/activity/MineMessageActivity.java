/*
 * Shows a pull-to-refresh list of TopicMessage items paged by message id rather than by page
 * number, and opens each message's Topic on tap. The first load sends sortId -1 with no page type.
 * After that, pull-up sends the smallest id seen with DOWN, and pull-down sends the largest with
 * UP. IdPaging holds those two bounds, and maintenanceId widens them from each page that arrives,
 * so it has to run after every successful load. Failures keep the rows already shown and offer
 * retry only when the list is empty.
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
import com.torbeno.android.kkdz.data.bean.req.MineMessageListReq;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.TopicMessage;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.MineMessageAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/** 我的消息 **/
public class MineMessageActivity extends BaseTopActivity implements
        AdapterView.OnItemClickListener, BaseFullActivity.OnRetryListener {

    private TextView emptyView;
    private PullToRefreshListView listview;
    private MineMessageAdapter adapter;

    private AgnettyFuture topicAgnettyFuture;
    /**
     * Holds the largest (up) and smallest (down) message ids loaded so far, plus the validity
     * flags that maintenanceId checks; it is read when building requests and written only by
     * maintenanceId.
     */
    private IdPaging idPaging;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // 初始化分页信息
        idPaging = new IdPaging();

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
        showTitle(R.string.mine_message_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_message);
    }

    @Override
    protected void initViews() {

        emptyView = (TextView) findViewById(R.id.empty_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Unlike pull-down on the comment screen, this never clears the adapter. Newer
                // messages are put above the listed ones.
                getMineMessages(EPageType.UP);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Older messages: the request carries the smallest id held in idPaging.
                getMineMessages(EPageType.DOWN);
            }
        });
        listview.setOnItemClickListener(this);

        adapter = new MineMessageAdapter(this);
        listview.setAdapter(adapter);

        // Loading starts only after the adapter exists, since the callback writes straight into
        // it.
        firstLoad();
        initListener();

    }

    private void initListener() {
    }

    /**
     * Shared by the first load and retry; both send a null page type, so idPaging's current bounds
     * are not used for that request.
     */
    private void firstLoad() {
        showLoading();
        getMineMessages(null);
    }

    /** 获取我的消息列表 **/
    protected void getMineMessages(EPageType pageType) {
        MineMessageListReq req = new MineMessageListReq();

        // Size is sent with every request; the page type is set only when one is given.
        req.setSize(idPaging.getPageSize());

        // A null pageType is the first-load case, and the request then goes out with no page type
        // at all.
        if (pageType == null) {
            // -1：第一次获取消息列表，获取前pageSize条数据
            req.setSortId(-1L);
        } else {
            req.setPageType(pageType);

            if (pageType == EPageType.DOWN) {
                // 获取下一页：传本页最小的Id
                req.setSortId(idPaging.getDownId());
            } else if (pageType == EPageType.UP) {
                // 获取上一页：传本页最大的Id
                req.setSortId(idPaging.getUpId());
            }
        }

        topicAgnettyFuture = OuerApplication.mOuerFuture.mineTopicMessageList(req,
                new OuerFutureListener(this) {
                    @Override
                    public void onComplete(final AgnettyResult result) {
                        super.onComplete(result);

                        // Unchecked cast of the attach; a null list leaves the id bounds unchanged
                        // and turns pull-up off below.
                        List<TopicMessage> topicMessageList = (List<TopicMessage>) result
                                .getAttach();
                        // Newer messages (UP) go on top and older pages below, so the list stays
                        // newest first.
                        if (pageType == EPageType.UP) {
                            adapter.addList(0, topicMessageList);
                        } else {
                            adapter.addList(topicMessageList);
                        }
                        // 设置分页信息
                        maintenanceId(topicMessageList);

                        listview.onRefreshComplete();
                        hideLoading();

                        if (adapter.getCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        }

                        // mode BOTH is set only in initViews, so once a short or null page of
                        // older messages arrives, pull-up stays off for the rest of this screen.
                        // A short page of newer messages says nothing about older ones.
                        if (pageType != EPageType.UP && (null == topicMessageList
                                || topicMessageList.size() < idPaging
                                        .getPageSize())) {
                            listview.setMode((PullToRefreshBase.Mode.PULL_FROM_START));
                        }
                    }

                    @Override
                    public void onException(final AgnettyResult result) {
                        super.onException(result);

                        // Server errors wrapped as OuerException show their own message; anything
                        // else shows the generic failure string.
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(MineMessageActivity.this,
                                    ex.getMessage());
                        } else {
                            OuerUtil.toast(MineMessageActivity.this,
                                    R.string.common_get_failure);
                        }

                        listview.onRefreshComplete();
                        hideLoading();

                        // Retry is offered only on an empty list; otherwise the rows and the id
                        // bounds stay as they were.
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
        // The future is handed to the base activity's attachDestroyFutures, like every request
        // here.
        attachDestroyFutures(topicAgnettyFuture);
    }

    /**
     * Walks the page in order and widens the id bounds with each message; a null list is ignored
     * and leaves idPaging unchanged.
     */
    private void maintenanceId(List<TopicMessage> topicMessageList) {
        if (null != topicMessageList) {
            for (TopicMessage topicMessage : topicMessageList) {
                maintenanceId(topicMessage);
            }
        }
    }

    /**
     * Keeps upId as the largest and downId as the smallest user-message id seen; while a bound is
     * reported invalid, each message's id is written to it whatever the comparison says. With
     * valid bounds of up 60 and down 51, a page of ids 50, 48 and 47 leaves up at 60 and lowers
     * down to 47.
     */
    private void maintenanceId(TopicMessage topicMessage) {
        // 1，更新UpId：取当前数据最大消息Id
        if (topicMessage.getUserMsg().getId() > idPaging.getUpId()
                || idPaging.isIsInvalidUpId()) {
            idPaging.setUpId(topicMessage.getUserMsg().getId());
        }
        // 2，更新DownId：取当前数据最小消息Id
        if (topicMessage.getUserMsg().getId() < idPaging.getDownId()
                || idPaging.isIsInvalidDownId()) {
            idPaging.setDownId(topicMessage.getUserMsg().getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The header-view count is subtracted from position: with one header, position 1 is
        // adapter index 0.
        Topic topic = adapter.getList()
                .get(position - listview.getRefreshableView()
                        .getHeaderViewsCount()).getTopic();
        OuerDispatcher.goTopicActivity(MineMessageActivity.this, topic);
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
        // Retry reissues the null-page-type first request.
        firstLoad();
    }

}
