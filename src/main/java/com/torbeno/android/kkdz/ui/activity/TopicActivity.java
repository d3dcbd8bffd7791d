/*
 * Shows one topic, received in the launching intent, together with a list of its comments that
 * loads page by page when the user pulls up, and sends the user's praise, tread, collection and
 * comment-praise actions to the server. Paging works through idPaging: each loaded page widens the
 * highest and lowest comment ids seen, and the next request uses one of them as its sortId. When a
 * praise, tread or collection request succeeds, the topic is rebroadcast in-process with
 * TOPIC_CHANGED_ACTION. This activity also receives that action in onReceive, which replaces its
 * own topic and the adapter's copy. Each network future is passed to attachDestroyFutures.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.CommentListReq;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.CommentAdapter;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/**
 * 奇闻详情
 * 
 */
public class TopicActivity extends BaseTopActivity implements
        TopicOperateListener, CommentOperateListener {

    /**
     * Only pulling from the end is enabled. The list is switched to DISABLED once a page comes
     * back shorter than the page size.
     */
    private PullToRefreshListView listview;
    private Button commentBtn;
    private CommentAdapter adapter;
    /**
     * Holds the highest (up) and lowest (down) comment ids loaded so far, plus the page size.
     * getCommentListFromServer reads it to build the next request, and maintenanceId updates it.
     */
    private IdPaging idPaging;

    /**
     * Replaced whenever a TOPIC_CHANGED broadcast with a non-null topic arrives.
     */
    private Topic topic;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Later code calls topic.getId() without a null check, so the launching intent must carry
        // a Topic under "topic".
        topic = (Topic) getIntent().getSerializableExtra("topic");
        idPaging = new IdPaging();
        // Both actions are matched by name in onReceive and unregistered in onDestroy.
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_COMMENT_ADD_ACTION");
    }

    @Override
    public void onDestroy() {
        unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_COMMENT_ADD_ACTION");
        super.onDestroy();
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        // This includes the broadcasts that this activity sends itself from sendBroadcast after a
        // successful praise, tread or collection. A broadcast without a topic extra is ignored.
        if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION")) {
            Topic topic = (Topic) intent.getSerializableExtra("topic");
            if (topic != null) {
                onTopicChanged(topic);
            }
        }
        if (intent.getAction().equals(
                "com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_COMMENT_ADD_ACTION")) {
            Comment comment = (Comment) intent.getSerializableExtra("comment");
            if (comment != null) {
                // A newly added comment goes to the top of the list. It does not change idPaging's
                // bounds.
                adapter.addItem(0, comment);
            }
        }
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic, new OnLeftListener() {

            @Override
            public void onLeft() {
                finish();
            }
        });
        showTitle(R.string.topic_detail_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_topic);
    }

    @Override
    protected void initViews() {
        commentBtn = (Button) findViewById(R.id.comment_btn);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // The only pull gesture allowed is from the end, and it loads the next page with
        // EPageType.DOWN.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The activity is passed as both listener arguments, so the operations triggered from list
        // rows come back to the onPraise, onTread, onCollection and onShare methods below.
        adapter = new CommentAdapter(this, this, this, topic);
        listview.setAdapter(adapter);
        initListeners();
        // A null page type asks for the first page, with sortId -1 and no page type set.
        getCommentListFromServer(null);
    }

    private void initListeners() {
        commentBtn.setOnClickListener(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getCommentListFromServer(EPageType.DOWN);
            }
        });
    }

    /**
     * Builds a comment-list request for the current topic. For a null page type, sortId is -1; for
     * DOWN it is idPaging's down id; for UP it is the up id. For example, after a page holding ids
     * 50 down to 41 has been loaded, a DOWN request sends sortId 41.
     */
    protected void getCommentListFromServer(EPageType pageType) {
        CommentListReq req = new CommentListReq();
        req.setId(topic.getId());
        req.setSize(idPaging.getPageSize());
        if (pageType == null) {
            req.setSortId(-1L);
        } else {
            req.setPageType(pageType);
            if (pageType == EPageType.DOWN) {
                req.setSortId(idPaging.getDownId());
            } else if (pageType == EPageType.UP) {
                req.setSortId(idPaging.getUpId());
            }
        }
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .commentList(req, new OuerFutureListener(this) {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        LogUtil.d("topic:list suceess");
                        // The attach is cast to a comment list and may be null. It is passed to
                        // the adapter and to maintenanceId as it is.
                        List<Comment> list = (List<Comment>) result.getAttach();
                        adapter.addList(list);
                        listview.onRefreshComplete();
                        // The bounds are widened only after the items are added, so the next DOWN
                        // request starts from the lowest id in this page.
                        maintenanceId(list);
                        // A short page means there is nothing more to load. With a page size of
                        // 20, a page of 7 comments disables pulling, while a full page of 20 keeps
                        // it enabled. A null list leaves the mode unchanged.
                        if (list != null && list.size() < idPaging.getPageSize()) {
                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        // An OuerException carries a message that is shown directly. Any other
                        // exception gets the generic load-failure text.
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(TopicActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(TopicActivity.this,
                                    R.string.common_get_failure);
                        }
                        // The refresh indicator is reset on failure too, so the user can pull
                        // again.
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        // Only the indicator is reset here. Any user feedback is left to the base
                        // listener.
                        listview.onRefreshComplete();
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    private void onTopicChanged(Topic topic) {
        this.topic = topic;
        adapter.setTopic(topic);
    }

    /**
     * Searches the topic's god-comment list for an item with the same id and copies the changed
     * comment's values into that item. Only the first match is updated, and items with a null id
     * are skipped. The topic is broadcast only when a match was found.
     */
    protected void onCommentChanged(Topic topic, Comment comment) {
        List<Comment> list = topic.getGodCommontList();
        boolean changed = false;
        for (Comment item : list) {
            if (item.getId() != null && item.getId().equals(comment.getId())) {
                changed = true;
                item.copyOf(comment);
                break;
            }
        }
        if (changed) {
            sendBroadcast(topic);
        }
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this process get it,
     * including this activity's own onReceive.
     */
    private void sendBroadcast(Topic topic) {
        Intent intent = new Intent();
        intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        intent.putExtra("topic", topic);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.comment_btn:
            OuerDispatcher.goCommentActivity(this, topic);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPraise(Topic topic) {
        TopicPraiseReq req = new TopicPraiseReq();
        req.setId(topic.getId());
        req.setTopic(topic);

        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .topicPraise(req, new OuerFutureListener(this) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        Topic topic = (Topic) result.getAttach();
                        sendBroadcast(topic);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(TopicActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(TopicActivity.this,
                                    R.string.topic_praise_failure);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    /**
     * A null list leaves idPaging unchanged.
     */
    private void maintenanceId(List<Comment> commentList) {
        if (commentList != null) {
            for (Comment comment : commentList) {
                maintenanceId(comment);
            }
        }
    }

    /**
     * upId takes any id that is larger than the current one, or any id when idPaging reports the
     * up id as invalid. downId works the same way with smaller ids. For example, with upId 30 and
     * downId 21, a page of ids 20 to 11 moves downId to 11 and leaves upId at 30.
     */
    private void maintenanceId(Comment comment) {
        if (comment.getId() > idPaging.getUpId() || idPaging.isIsInvalidUpId()) {
            idPaging.setUpId(comment.getId());
        }
        if (comment.getId() < idPaging.getDownId()
                || idPaging.isIsInvalidDownId()) {
            idPaging.setDownId(comment.getId());
        }
    }

    @Override
    public void onPraise(Topic topic, Comment comment) {
        CommentPraiseReq req = new CommentPraiseReq();
        req.setId(comment.getId());

        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .commentPraise(req, new OuerFutureListener(this) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(TopicActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(TopicActivity.this,
                                    R.string.topic_praise_failure);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    @Override
    public void onTread(Topic topic) {
        TopicTreadReq req = new TopicTreadReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .topicTread(req, new OuerFutureListener(this) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        Topic topic = (Topic) result.getAttach();
                        sendBroadcast(topic);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(TopicActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(TopicActivity.this,
                                    R.string.topic_tread_failure);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    @Override
    public void onCollection(final Topic topic) {
        TopicCollectionReq req = new TopicCollectionReq();
        req.setId(topic.getId());
        req.setCollection(topic.isCollected());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .topicCollection(req, new OuerFutureListener(this) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        sendBroadcast(topic);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(TopicActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(TopicActivity.this,
                                    R.string.topic_collection_failure);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                    }
                });
        attachDestroyFutures(agnettyFuture);
    }

    @Override
    public void onShare(Topic topic) {
        // The activity is passed as the listener for the share and collection UI.
        OuerUtil.showShareAndCollection(this, topic, this);
    }

}
