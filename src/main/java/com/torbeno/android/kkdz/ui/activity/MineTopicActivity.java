/*
 * Shows a page-numbered, pull-to-refresh list of Topic items from mineTopicList; the activity
 * implements TopicOperateListener and is passed to the adapter, so praise, tread and share actions
 * run through it. Loading works as on the comment list: pull-down resets to page 0 and replaces
 * the rows, pull-up appends, and a short page turns pull-up off. Praise and tread results are not
 * written into the adapter here. Instead they go out as a local TOPIC_CHANGED broadcast that
 * carries the topic, and onReceive, registered for that action, hands any topic it receives to the
 * adapter's onTopicRefersh. onCommentChanged refreshes the adapter and broadcasts in the same way
 * after updating a god comment in place.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.MineTopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.page.PagePaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.MineTopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/** 我的投稿 **/
public class MineTopicActivity extends BaseTopActivity implements
        TopicOperateListener, AdapterView.OnItemClickListener, BaseFullActivity.OnRetryListener {

    private TextView emptyView;
    private PullToRefreshListView listview;
    private MineTopicAdapter adapter;

    private AgnettyFuture topicAgnettyFuture;
    /**
     * Page state read both when building the request and in the success callback, where page 0
     * decides that the list is replaced.
     */
    private PagePaging pagePaging;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setNetOption(true);

        // 初始化分页信息
        pagePaging = new PagePaging();

        // This action string must match the one set in sendBroadcast and tested in onReceive, so a
        // change has to be made in all three places.
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");

        setNetOption(true);
        setOnRetryListener(this);
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.mine_topic_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mine_contribute);
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION")) {
            Topic topic = (Topic) intent.getSerializableExtra("topic");
            if (topic != null) {
                adapter.onTopicRefersh(topic);
            }
        }
    }

    @Override
    protected void initViews() {

        emptyView = (TextView) findViewById(R.id.empty_view);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Starts with both pull directions; the success callback may narrow this to pull-down
        // only.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restores pull-up after a short page and restarts from page 0 so the callback
                // clears the old rows.
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                pagePaging.setPage(0);
                getTopicList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Appends whatever page pagePaging holds now.
                getTopicList();
            }
        });
        listview.setOnItemClickListener(this);

        adapter = new MineTopicAdapter(this, this);
        listview.setAdapter(adapter);

        firstLoad();
        initListeners();
    }

    private void initListeners() {
    }

    private void firstLoad() {
        showLoading();
        // Runs with the page left in pagePaging; each callback path ends the loading state with
        // hideLoading.
        getTopicList();
    }

    /** 主题列表 **/
    protected void getTopicList() {
        // The page and size come from pagePaging at call time.
        MineTopicListReq req = new MineTopicListReq();
        req.setPage(pagePaging.getPage());
        req.setSize(pagePaging.getPageSize());
        topicAgnettyFuture = OuerApplication.mOuerFuture.mineTopicList(req,
                new OuerFutureListener(this) {
                    @Override
                    public void onComplete(final AgnettyResult result) {
                        super.onComplete(result);

                        // Unchecked cast of the attach; a null list counts as the last page in the
                        // test below.
                        List<Topic> topicList = (List<Topic>) result.getAttach();
                        // Page 0 is a first load or a pull-down, so the old rows go first.
                        if (pagePaging.getPage() == 0) {
                            adapter.clearAll();
                        }
                        adapter.addList(topicList);

                        // Only success reports to pagePaging; the failure paths leave the page
                        // state untouched.
                        pagePaging.currentPageGetOk();

                        listview.onRefreshComplete();
                        hideLoading();

                        if (adapter.getCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        }

                        // With a page size of 10, a reply of 10 keeps pull-up on, while 9 or a
                        // null list switches to pull-down only until the next pull-down.
                        if (null == topicList
                                || topicList.size() < pagePaging.getPageSize()) {
                            listview.setMode((PullToRefreshBase.Mode.PULL_FROM_START));
                        }
                    }

                    @Override
                    public void onException(final AgnettyResult result) {
                        super.onException(result);

                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(MineTopicActivity.this,
                                    ex.getMessage());
                        } else {
                            OuerUtil.toast(MineTopicActivity.this,
                                    R.string.common_get_failure);
                        }

                        listview.onRefreshComplete();
                        hideLoading();

                        // Existing rows stay on failure; retry appears only for an empty list.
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
        // Handed to attachDestroyFutures, as each request in this class is.
        attachDestroyFutures(topicAgnettyFuture);
    }

    @Override
    public void onPraise(Topic topic) {
        // The request carries both the topic id and the topic; on success, the topic in the
        // result's attach is broadcast rather than written into the adapter, so the row changes
        // only through receivers of TOPIC_CHANGED.
        TopicPraiseReq req = new TopicPraiseReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req,
                new OuerFutureListener(this) {
                    @Override
                    public void onComplete(final AgnettyResult result) {
                        super.onComplete(result);

                        Topic topic = (Topic) result.getAttach();
                        sendBroadcast(topic);// 发送广播

                    }

                    @Override
                    public void onException(final AgnettyResult result) {
                        super.onException(result);

                        Exception ex = result.getException();
                        // Server messages are shown as they are; other errors show the
                        // praise-specific failure string.
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(MineTopicActivity.this,
                                    ex.getMessage());
                        } else {
                            OuerUtil.toast(MineTopicActivity.this,
                                    R.string.topic_praise_failure);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(final AgnettyResult result) {
                        // Adds nothing of its own to the base listener's no-network handling.
                        super.onNetUnavaiable(result);
                    }

                });
        attachDestroyFutures(agnettyFuture);
    }

    /**
     * 说明：用传入的评论更新Topic中对应的神评论，有改变时刷新列表并发送广播
     */
    protected void onCommentChanged(Topic topic, Comment comment) {
        // The topic's god-comment list is iterated directly, so it must not be null.
        List<Comment> list = topic.getGodCommontList();

        boolean changed = false;
        for (Comment item : list) {
            // Ids are compared with equals, so a null id never matches; break keeps only the first
            // match, and later duplicates are left as they were.
            if (item.getId() != null && item.getId().equals(comment.getId())) {
                changed = true;
                item.copyOf(comment);
                break;
            }
        }

        // Nothing is refreshed or broadcast when no comment matched.
        if (changed) {
            adapter.onTopicRefersh(topic);
            sendBroadcast(topic);
        }

    }

    @Override
    public void onTread(Topic topic) {
        // Follows the same steps as onPraise, but uses the tread request and its own failure
        // string.
        TopicTreadReq req = new TopicTreadReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req,
                new OuerFutureListener(this) {
                    @Override
                    public void onComplete(final AgnettyResult result) {
                        super.onComplete(result);

                        Topic topic = (Topic) result.getAttach();
                        sendBroadcast(topic);// 发送广播
                    }

                    @Override
                    public void onException(final AgnettyResult result) {
                        super.onException(result);

                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(MineTopicActivity.this,
                                    ex.getMessage());
                        } else {
                            OuerUtil.toast(MineTopicActivity.this,
                                    R.string.topic_tread_failure);
                        }

                    }

                    @Override
                    public void onNetUnavaiable(final AgnettyResult result) {
                        super.onNetUnavaiable(result);
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    @Override
    public void onCollection(final Topic topic) {
    }

    @Override
    public void onShare(final Topic topic) {
        // This activity is passed as the listener argument as well as the context.
        OuerUtil.showShareAndCollection(this, topic, this);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app's process get it; the
     * topic goes in the "topic" extra that onReceive casts back to Topic.
     */
    private void sendBroadcast(Topic topic) {
        Intent intent = new Intent();
        intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        intent.putExtra("topic", topic);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Here the adapter list holds Topic items directly; the header offset is subtracted as on
        // the other list screens.
        Topic topic = adapter.getList().get(
                position
                        - listview.getRefreshableView()
                        .getHeaderViewsCount());
        OuerDispatcher.goTopicActivity(MineTopicActivity.this, topic);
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
        // Retry repeats the first load with the current page state.
        firstLoad();
    }

}
