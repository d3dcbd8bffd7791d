/*
 * Shows the topics submitted by the user named in the "userId" argument, loading older pages by
 * topic sort id rather than by page number. Each response goes through maintenanceId, which widens
 * the highest and lowest sort ids kept in IdPaging, and the next request asks downward from the
 * lowest. Praise, tread and collection requests, raised from the adapter's rows through
 * TopicOperateListener, each end in a local TOPIC_CHANGED_ACTION broadcast. This fragment listens
 * for that action as well, so its own changes come back through onReceive and refresh the matching
 * row. As in the comment list, the list's Boolean tag decides between full-screen and in-list
 * loading and error handling.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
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
import com.torbeno.android.kkdz.ui.adapter.MineTopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class UserSubmitFragment extends BaseFullFragment implements TopicOperateListener, AdapterView.OnItemClickListener, BaseFullFragment.OnRetryListener
{

    private MineTopicAdapter      adapter;

    private PullToRefreshListView listview;

    private TextView              emptyView;

    /**
     * Tracks the highest (up) and lowest (down) sort ids seen so far. Only the down id is used to
     * build requests.
     */
    private IdPaging              idPaging;

    private String                mUserId;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null)
        {
            mUserId = bundle.getString("userId");

        }
        this.setNetOption(true);
        // Created before any view exists, so the first getTopicList call starts from the initial
        // down id.
        idPaging = new IdPaging();

        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
        // Topic changes broadcast by this fragment or elsewhere arrive here. Both actions are
        // removed again in onDestroy.
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        this.setOnRetryListener(this);

    }

    @Override
    public void onDestroy()
    {
        this.unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
        this.unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        super.onDestroy();
    }

    @Override
    protected void onReceive(Intent intent)
    {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION".equals(action))
        {
            Topic topic = (Topic) intent.getSerializableExtra("topic");
            if (topic != null)
            {
                // Hands the updated topic to the adapter to refresh the matching row. Nothing
                // happens for a broadcast that has no topic extra.
                adapter.onTopicRefersh(topic);
            }
        }
        else if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION".equals(intent.getAction()))
        {
            Topic topic = (Topic) intent.getSerializableExtra("topic");

        }
    }

    @Override
    protected void initLayout()
    {
        this.setContentView(R.layout.fragment_normal_user_relate);
    }

    @Override
    protected void initViews()
    {

        emptyView = (TextView) this.findViewById(R.id.text_empty_id_tip);
        listview = (PullToRefreshListView) this.findViewById(R.id.id_stickynavlayout_innerscrollview);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // the tag marks whether the first page has been loaded
        listview.setTag(false);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {
                getTopicList();
            }
        });
        listview.setOnItemClickListener(this);
        // This fragment is passed as the TopicOperateListener, so row actions call onPraise,
        // onTread, onCollection and onShare below.
        adapter = new MineTopicAdapter(this.getActivity(), this, true);
        listview.setAdapter(adapter);

        this.getTopicList();
    }

    protected void getTopicList()
    {
        // Always asks for the page below the current down id. Because down only ever moves to
        // smaller sort ids, repeated pulls walk back through older topics.
        AgnettyFuture future = OuerApplication.mOuerFuture.getSubmitList(mUserId, EPageType.DOWN.getType(), idPaging.getDownId(),
                IPaging.DEFAULT_PAGE_SIZE, new OuerFutureListener(this.getActivity())
                {
                    @Override
                    public void onStart(AgnettyResult result)
                    {
                        super.onStart(result);

                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded)
                        {
                            showLoading();
                        }
                    }

                    public void onComplete(AgnettyResult result)
                    {
                        super.onComplete(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded)
                        {
                            listview.setTag(true);
                            hideLoading();
                        }
                        else
                        {
                            listview.onRefreshComplete();
                        }

                        List<Topic> datas = (List<Topic>) result.getAttach();
                        if (ListUtil.isNotEmpty(datas))
                        {
                            // The ids must be updated before the rows are added, so that the next
                            // pull starts below the lowest sort id in this page.
                            maintenanceId(datas);
                            adapter.addList(datas);
                        }
                        else
                        {
                            // A down id still at -1 is taken to mean that no topic has ever been
                            // recorded, which is when the empty tip is shown. Pulling is disabled
                            // either way, because an empty page ends the list.
                            if (idPaging.getDownId() == -1L)
                            {
                                listview.setEmptyView(emptyView);
                            }

                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    public void onException(AgnettyResult result)
                    {
                        super.onException(result);
                        boolean loaded = (Boolean) listview.getTag();
                        // Same split as the comment list: a failure before the first page shows
                        // the retry view, and a later one toasts the server message or a generic
                        // failure text.
                        if (!loaded)
                        {
                            showRetry();
                        }
                        else
                        {
                            listview.onRefreshComplete();
                            Exception ex = result.getException();
                            if (ex instanceof OuerException)
                            {
                                OuerUtil.toast(getActivity(), ex.getMessage());
                            }
                            else
                            {
                                OuerUtil.toast(getActivity(), R.string.common_get_failure);
                            }
                        }
                    }

                    public void onNetUnavaiable(AgnettyResult result)
                    {
                        super.onNetUnavaiable(result);
                        boolean loaded = (Boolean) listview.getTag();
                        if (!loaded)
                        {
                            showRetry();
                        }
                        else
                        {
                            listview.onRefreshComplete();
                        }
                    }
                });
        this.attachDestroyFutures(future);
    }

    @Override
    public void onPraise(Topic topic)
    {
        // The request carries both the id and the topic. The topic the listener gets back through
        // getAttach is the one that gets broadcast.
        TopicPraiseReq req = new TopicPraiseReq();
        req.setId(topic.getId());
        req.setTopic(topic);

        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req, new OuerFutureListener(this.getActivity())
        {
            @Override
            public void onComplete(AgnettyResult result)
            {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                // The broadcast returns to this fragment's onReceive, which refreshes the row.
                // There is no separate adapter update here.
                sendBroadcast(topic);
            }

            @Override
            public void onException(AgnettyResult result)
            {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException)
                {
                    OuerUtil.toast(getActivity(), ex.getMessage());
                }
                else
                {
                    OuerUtil.toast(getActivity(), R.string.topic_praise_failure);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result)
            {
                super.onNetUnavaiable(result);
            }
        });
        this.attachDestroyFutures(agnettyFuture);

    }

    /**
     * Searches the topic's god-comment list for an entry with the same non-null id and copies the
     * new comment into it in place. The row is refreshed and the topic broadcast only when a match
     * is found, and only the first match changes. Example: ids [7, 9] with a comment id of 9
     * updates the second entry; id 11 changes nothing.
     */
    protected void onCommentChanged(Topic topic, Comment comment)
    {
        List<Comment> list = topic.getGodCommontList();
        boolean changed = false;
        for (Comment item : list)
        {
            if (item.getId() != null && item.getId().equals(comment.getId()))
            {
                changed = true;
                item.copyOf(comment);
                break;
            }
        }
        if (changed)
        {
            adapter.onTopicRefersh(topic);
            sendBroadcast(topic);
        }
    }

    @Override
    public void onTread(Topic topic)
    {
        // Built the same way as the praise request. On success the returned topic is broadcast,
        // and on failure the text differs.
        TopicTreadReq req = new TopicTreadReq();
        req.setId(topic.getId());
        req.setTopic(topic);

        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req, new OuerFutureListener(this.getActivity())
        {
            @Override
            public void onComplete(AgnettyResult result)
            {
                super.onComplete(result);
                Topic topic = (Topic) result.getAttach();
                sendBroadcast(topic);

            }

            @Override
            public void onException(AgnettyResult result)
            {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException)
                {
                    OuerUtil.toast(getActivity(), ex.getMessage());
                }
                else
                {
                    OuerUtil.toast(getActivity(), R.string.topic_tread_failure);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result)
            {
                super.onNetUnavaiable(result);
            }
        });
        this.attachDestroyFutures(agnettyFuture);
    }

    @Override
    public void onCollection(final Topic topic)
    {
        TopicCollectionReq req = new TopicCollectionReq();
        req.setId(topic.getId());
        // Sends the topic's current collected flag along with its id.
        req.setCollection(topic.isCollected());
        req.setTopic(topic);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(req, new OuerFutureListener(this.getActivity())
        {
            @Override
            public void onComplete(AgnettyResult result)
            {
                super.onComplete(result);
                // Unlike praise and tread, this broadcasts the topic object captured by the
                // method, not the result's attachment.
                sendBroadcast(topic);

            }

            @Override
            public void onException(AgnettyResult result)
            {
                super.onException(result);
                Exception ex = result.getException();
                if (ex instanceof OuerException)
                {
                    OuerUtil.toast(getActivity(), ex.getMessage());
                }
                else
                {
                    OuerUtil.toast(getActivity(), R.string.topic_collection_failure);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result)
            {
                super.onNetUnavaiable(result);
            }
        });
        this.attachDestroyFutures(agnettyFuture);

    }

    @Override
    public void onShare(Topic topic)
    {
        // This fragment is handed over as the listener, together with the topic.
        OuerUtil.showShareAndCollection(this.getActivity(), topic, this);
    }

    private void sendBroadcast(Topic topic)
    {
        Intent intent = new Intent();
        intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
        intent.putExtra("topic", topic);
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this app process, including this fragment's own TOPIC_CHANGED_ACTION registration.
        LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {

        // Subtracts the inner ListView's header count to turn a list position into an adapter
        // index; with one header, position 3 maps to item 2.
        Topic topic = adapter.getList().get(position - listview.getRefreshableView().getHeaderViewsCount());

        OuerDispatcher.goTopicActivity(this.getActivity(), topic);
    }

    private void maintenanceId(List<Topic> topicList)
    {
        // A null list leaves the paging ids untouched.
        if (topicList != null)
        {
            for (Topic topic : topicList)
            {
                maintenanceId(topic);
            }
        }

    }

    private void maintenanceId(Topic topic)
    {
        // An invalid id is replaced by the first topic seen, and after that each side only widens.
        // Example: starting invalid, sort ids 50, 48, 45 give up = 50 and down = 45, so the next
        // request asks below 45.
        if (topic.getSortId() > idPaging.getUpId() || idPaging.isIsInvalidUpId())
        {
            idPaging.setUpId(topic.getSortId());

        }

        if (topic.getSortId() < idPaging.getDownId() || idPaging.isIsInvalidDownId())
        {
            idPaging.setDownId(topic.getSortId());

        }
    }

    @Override
    public void onRetry()
    {
        // Unlike the comment list, showLoading is not called here. onStart shows it because the
        // tag is still false whenever the retry view is up.
        this.getTopicList();

    }

}
