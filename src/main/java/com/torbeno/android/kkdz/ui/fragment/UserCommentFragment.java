/*
 * Shows a paged list of the comments made by the user whose id arrives in the "userId" fragment
 * argument, and opens a comment's topic when its row is tapped. getMineComments() requests one
 * page at a time by page number. Its listener appends the rows to MineCommentAdapter and advances
 * the page counter. The list view's Boolean tag tells the first load apart from later ones: before
 * the first page arrives, progress and failures use the base fragment's full-screen loading and
 * retry views; after it, they use the list's pull-up indicator and toasts.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.page.IPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.MineCommentAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class UserCommentFragment extends BaseFullFragment implements AdapterView.OnItemClickListener, BaseFullFragment.OnRetryListener
{

    private TextView                   emptyView;
    /**
     * Zero-based page number sent with the next request. It advances after every completed
     * response, including an empty one, and is never reset.
     */
    private int                        page  = 0;

    private MineCommentAdapter         adapter;

    private PullToRefreshListView      listview;

    /**
     * Stays null when the fragment has no arguments, and is then passed to the request as null.
     */
    private String                     mUserId;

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

        // This action must match the one removed in onDestroy, or the registration stays in place
        // after the fragment is gone.
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
        this.setOnRetryListener(this);

    }

    @Override
    public void onDestroy()
    {
        this.unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
        super.onDestroy();
    }

    @Override
    protected void onReceive(Intent intent)
    {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION".equals(intent.getAction()))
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
        // Only pulling up from the bottom fetches more, so the pull-down callback below does
        // nothing.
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
                getMineComments();
            }
        });
        listview.setOnItemClickListener(this);
        adapter = new MineCommentAdapter(this.getActivity());
        listview.setAdapter(adapter);

        // Runs while the tag is still false, so onStart shows the full-screen loading view instead
        // of the list indicator.
        this.getMineComments();
    }

    protected void getMineComments()
    {
        AgnettyFuture future = OuerApplication.mOuerFuture.getCommentList(mUserId, page, IPaging.DEFAULT_PAGE_SIZE, new OuerFutureListener(this.getActivity())
        {
            @Override
            public void onStart(AgnettyResult result)
            {
                super.onStart(result);

                // The tag is false until the first page completes, so only the very first request
                // shows the full-screen loading view.
                boolean loaded = (Boolean) listview.getTag();
                if (!loaded)
                {
                    showLoading();
                }

            }

            public void onComplete(AgnettyResult result)
            {
                super.onComplete(result);
                // On the first completion the tag flips to true and the loading view is hidden. No
                // pull is in progress then, so onRefreshComplete is needed only on later loads.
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
                List<MineComment> datas = (List<MineComment>) result.getAttach();
                if (ListUtil.isNotEmpty(datas))
                {
                    adapter.addList(datas);
                }
                else
                {
                    // An empty page means there are no more pages. The empty tip appears only when
                    // nothing was ever loaded, and pulling is switched off in both cases.
                    if (adapter.getCount() == 0)
                    {
                        listview.setEmptyView(emptyView);
                    }

                    listview.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // Example: pages 0 and 1 return rows and page 2 returns none, so page becomes 3
                // and the DISABLED mode stops any further request.
                page++;
            }

            public void onException(AgnettyResult result)
            {
                super.onException(result);
                // A first-load failure leaves the list unloaded and shows the retry view. A later
                // failure ends the pull and toasts the server's message for OuerException, or a
                // generic failure text otherwise.
                boolean loaded = (Boolean) listview.getTag();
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
                // A network-unavailable result gets the same split as a failure, except that no
                // toast is shown once the list is loaded.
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
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {

        // List positions count the inner ListView's header views, so the header count is
        // subtracted to get the adapter index; with one header, position 1 maps to item 0.
        Topic topic = adapter.getList().get(position - listview.getRefreshableView().getHeaderViewsCount()).getTopic();

        OuerDispatcher.goTopicActivity(this.getActivity(), topic);
    }

    @Override
    public void onRetry()
    {
        // The retry view appears only before the first page loads, so the tag is still false here
        // and page has not yet advanced.
        this.showLoading();
        this.getMineComments();

    }
}
