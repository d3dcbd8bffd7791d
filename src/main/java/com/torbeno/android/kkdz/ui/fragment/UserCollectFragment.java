/*
 * Shows the topics a user has collected as a list loaded batch by batch from the server, and lets
 * the user praise, tread, collect and share those topics and praise their god comments. Paging is
 * keyed on topic sortId values kept in an IdPaging: each batch widens its up and down bounds, and
 * the next request starts from the current down id. The list view's Boolean tag records whether
 * the first load has finished, and it picks between the full-screen loading and retry views and
 * the pull indicator with toasts. Successful topic operations are sent out as a local
 * TOPIC_CHANGED broadcast, and onReceive passes a topic from that action to the adapter so the row
 * is redrawn. Actions are registered in init and unregistered in onDestroy.
 */
package com.torbeno.android.kkdz.ui.fragment;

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
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.page.IPaging;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.CollectionTopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class UserCollectFragment extends BaseFullFragment implements TopicOperateListener, CommentOperateListener,
        AdapterView.OnItemClickListener, BaseFullFragment.OnRetryListener {

    /**
     * Tracks the highest (up) and lowest (down) sortId loaded so far; the down id is what each
     * list request sends.
     */
    private IdPaging idPaging;
    private PullToRefreshListView listview;
    private CollectionTopicAdapter adapter;
    private TextView emptyView;
    private String mUserId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle data = this.getArguments();
        if (data != null) {
            mUserId = data.getString("userId");
        }
        setNetOption(true);
        idPaging = new IdPaging();
        // Registered in init and unregistered in onDestroy; the action strings must match in both
        // places or the registration is never removed.
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");

        setOnRetryListener(this);
    }

    @Override
    public void onDestroy() {
        unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
        super.onDestroy();
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);

        String action = intent.getAction();
        // Topics changed elsewhere arrive here, including those this fragment sends itself through
        // sendBroadcast; an intent without a topic extra is ignored.
        if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION".equals(action)) {
            Topic t = (Topic) intent.getSerializableExtra("topic");
            if (t != null) {
                adapter.onTopicRefersh(t);
            }
        } else if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION".equals(intent.getAction())) {
            Topic t = (Topic) intent.getSerializableExtra("topic");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_normal_user_relate);
    }

    @Override
    protected void initViews() {
        emptyView = (TextView) findViewById(R.id.text_empty_id_tip);

        listview = (PullToRefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // False means the first load has not finished. The callbacks cast this tag to Boolean, so
        // it must be set before the first request, which is why it is set before
        // getTopicListFromServer is called below.
        listview.setTag(false);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTopicListFromServer(EPageType.DOWN);
            }
        });

        adapter = new CollectionTopicAdapter(getActivity(), this, this);
        listview.setAdapter(adapter);

        getTopicListFromServer(EPageType.DOWN);
    }

    protected void getTopicListFromServer(EPageType paging) {
        // The request always uses the DOWN type and the current down id, so each call fetches the
        // batch that follows the lowest sortId already shown.
        AgnettyFuture future = OuerApplication.mOuerFuture.getCollectList(mUserId,
                EPageType.DOWN.getType(), idPaging.getDownId(), IPaging.DEFAULT_PAGE_SIZE,
                new OuerFutureListener(getActivity()) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded) {// 第一次加载数据
                            // From now on, loads end with onRefreshComplete instead of
                            // hideLoading.
                            listview.setTag(true);
                            hideLoading();
                        } else {
                            listview.onRefreshComplete();
                        }

                        List<Topic> datas = (List<Topic>) result.getAttach();
                        if (ListUtil.isNotEmpty(datas)) {
                            // Bounds are updated before the items are added so that the next pull
                            // starts after this batch.
                            maintenanceId(datas);
                            adapter.addList(datas);
                        } else {
                            // An empty batch ends paging for good. The empty view is attached only
                            // while the down id is -1.
                            if (idPaging.getDownId() == -1) {
                                listview.setEmptyView(emptyView);
                            }
                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded) {// 第一次加载数据
                            // A failed first load swaps the content for the retry view; later
                            // failures keep the list and show a toast, using the server's message
                            // when the exception is an OuerException.
                            showRetry();
                        } else {
                            listview.onRefreshComplete();
                            Exception e = result.getException();
                            if (e instanceof OuerException) {
                                OuerUtil.toast(getActivity(), e.getMessage());
                            } else {
                                OuerUtil.toast(getActivity(), R.string.common_get_failure);
                            }

                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded) {// 第一次加载数据
                            // Unlike onException, losing the network after the first load shows no
                            // toast; it only closes the pull indicator.
                            showRetry();

                        } else {
                            listview.onRefreshComplete();
                        }
                    }
                });

        attachDestroyFutures(future);
    }

    @Override
    public void onPraise(final Topic topic) {
        TopicPraiseReq req = new TopicPraiseReq();
        req.setId(topic.getId());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req, new OuerFutureListener(getActivity()) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                sendBroadcast(topic);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception e = result.getException();
                if (e instanceof OuerException) {
                    OuerUtil.toast(getActivity(), e.getMessage());
                } else {
                    OuerUtil.toast(getActivity(), R.string.topic_praise_failure);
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
     * Copies a changed comment into the matching god comment of the topic, matched by id, with
     * entries that have a null id skipped. Only the first match is updated because of the break.
     * When nothing matches, the adapter is not refreshed and nothing is broadcast.
     */
    protected void onCommentChanged(Topic topic, Comment comment) {
        // 对神评赞
        boolean changed = false;
        List<Comment> list = topic.getGodCommontList();
        for (Comment t : list) {
            if (t.getId() != null && t.getId().equals(comment.getId())) {
                changed = true;
                t.copyOf(comment);
                break;
            }
        }
        if (changed) {
            adapter.onTopicRefersh(topic);
            sendBroadcast(topic);
        }

    }

    @Override
    public void onPraise(final Topic topic, final Comment comment) {
        CommentPraiseReq req = new CommentPraiseReq();
        req.setId(comment.getId());
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.commentPraise(req, new OuerFutureListener(getActivity()) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // Passes the comment object the user tapped, not a server result, so whatever that
                // object holds is what gets copied into the topic.
                onCommentChanged(topic, comment);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception e = result.getException();
                if (e instanceof OuerException) {
                    OuerUtil.toast(getActivity(), e.getMessage());
                } else {
                    OuerUtil.toast(getActivity(), R.string.topic_praise_failure);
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
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req, new OuerFutureListener(getActivity()) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                sendBroadcast(topic);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                Exception e = result.getException();
                if (e instanceof OuerException) {
                    OuerUtil.toast(getActivity(), e.getMessage());
                } else {
                    OuerUtil.toast(getActivity(), R.string.topic_tread_failure);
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
        // Sends the topic's current collected flag with the request.
        req.setCollection(topic.isCollected());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(req,
                new OuerFutureListener(getActivity()) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // Broadcasts the local topic object captured by this method, not the
                        // result attachment.
                        sendBroadcast(topic);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception e = result.getException();
                        if (e instanceof OuerException) {
                            OuerUtil.toast(getActivity(), e.getMessage());
                        } else {
                            OuerUtil.toast(getActivity(), R.string.topic_collection_failure);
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
        // Passes this fragment as the listener, so actions picked in the share dialog call back
        // into this class.
        OuerUtil.showShareAndCollection(getActivity(), topic, this);
    }

    private void sendBroadcast(Topic topic) {
        Intent i = new Intent();
        i.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        i.putExtra("topic", topic);
        // A local broadcast, so it is delivered inside this app only.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows the same way as in the activity list; the item is read straight
        // from the adapter's backing list.
        Topic item = adapter.getList().get(position - listview.getRefreshableView().getHeaderViewsCount());
        OuerDispatcher.goTopicActivity(this, item, 0);
    }

    private void maintenanceId(List<Topic> topicList) {
        // A null list is ignored.
        if (topicList != null) {
            for (Topic topic : topicList) {
                maintenanceId(topic);
            }
        }
    }

    private void maintenanceId(Topic topic) {
        // The up id keeps the largest sortId and the down id the smallest, and the invalid flags
        // force the first assignment. For example, starting with invalid bounds and a batch with
        // sortIds 50, 48, 45 gives up 50 and down 45; a next batch of 44 and 40 leaves up at 50
        // and moves down to 40.
        if ((topic.getSortId() > idPaging.getUpId() || idPaging.isIsInvalidUpId())) {
            idPaging.setUpId(topic.getSortId());
        }
        if ((topic.getSortId() < idPaging.getDownId() || idPaging.isIsInvalidDownId())) {
            idPaging.setDownId(topic.getSortId());
        }
    }

    @Override
    public void onRetry() {
        // Retries from the current down id; after a failed first load the tag is still false, so
        // onStart shows the loading view again.
        getTopicListFromServer(EPageType.DOWN);
    }

}
