/*
 * Shows the signed-in user's collected topics in a pull-to-refresh list and sends praise, tread,
 * collection and comment-praise actions to the server. All loading goes through
 * getTopicListFromServer, which sends either a fresh request (sort id -1) or a page request keyed
 * by a sort id kept in mIdPaging. The reply handler fills the adapter, then maintenanceId widens
 * the id range in mIdPaging. After a successful topic action, a local broadcast carries the
 * changed topic. If no user is present at start, the list is cleared and a login prompt is shown
 * instead of loading.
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
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.page.IdPaging;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.CollectionTopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

public class CollectionActivity extends BaseTopActivity implements TopicOperateListener, CommentOperateListener,
		AdapterView.OnItemClickListener, BaseFullActivity.OnRetryListener {

	private PullToRefreshListView mListview;
	private CollectionTopicAdapter mAdapter;

	private TextView mEmptyView;
	private TextView mNoLoginTv;

	/**
	 * Future of the latest list request; each new request overwrites it.
	 */
	private AgnettyFuture mTopicAgnettyFuture;

	/**
	 * Highest and lowest sort ids received since the last refresh; a successful refresh replaces
	 * it with a fresh instance.
	 */
	private IdPaging mIdPaging;

	/**
	 * Assigned only in init, so it keeps the value it had when the activity started.
	 */
	private User mUser;

	@Override
	protected void initTop() {
		showLeft(R.drawable.common_left_arrow_ic);
		showTitle(R.string.collection_title);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setNetOption(true);

		mUser = OuerApplication.mUser;

		mIdPaging = new IdPaging();

		setOnRetryListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_collection);
	}

	protected void initViews() {

		mNoLoginTv = (TextView) findViewById(R.id.no_login_tv);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mListview = (PullToRefreshListView) findViewById(R.id.new_pull_lv);
		// BOTH allows pull-up for the next page; it is narrowed to PULL_FROM_START when a page
		// comes back short.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.getRefreshableView().setOnItemClickListener(this);

		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which a short last page may have turned off.
				mListview.setMode(PullToRefreshBase.Mode.BOTH);
				getTopicListFromServer(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the items past the lowest sort id seen so far.
				getTopicListFromServer(EPageType.DOWN);
			}
		});

		mAdapter = new CollectionTopicAdapter(this, this, this);
		mListview.setAdapter(mAdapter);

		initListener();
		// Must run after the adapter is set, because the logged-out branch calls
		// mAdapter.clearAll.
		fillViws();
	}

	private void initListener() {
		mNoLoginTv.setOnClickListener(this);
	}

	private void fillViws() {

		if (mUser != null) {
			// The empty view stays up until the first reply hides it, if items arrive.
			mEmptyView.setVisibility(View.VISIBLE);
			mNoLoginTv.setVisibility(View.GONE);
			loadOrGetNewTopic();
		} else {
			mAdapter.clearAll();
			mEmptyView.setVisibility(View.GONE);
			mNoLoginTv.setVisibility(View.VISIBLE);
		}
	}

	private void loadOrGetNewTopic() {
		// Whichever callback ends the request hides the loading indicator again.
		showLoading();
		getTopicListFromServer(null);
	}

	/**
	 * Builds a request for one page. A null pageType sends sort id -1 and no page type, and the
	 * reply handler treats it as a refresh. DOWN sends mIdPaging's down id and UP sends its up id.
	 * Example: after a page with sort ids 50, 42 and 37, a DOWN request sends 37.
	 */
	protected void getTopicListFromServer(final EPageType pageType) {

		TopicCollectionListReq req = new TopicCollectionListReq();
		req.setSize(mIdPaging.getPageSize());

		if (pageType == null) {
			req.setSortId(-1L);
		} else {
			req.setPageType(pageType);

			if (pageType == EPageType.DOWN) {
				req.setSortId(mIdPaging.getDownId());
			} else if (pageType == EPageType.UP) {
				req.setSortId(mIdPaging.getUpId());
			}
		}

		mTopicAgnettyFuture = OuerApplication.mOuerFuture.collectionTopicList(req, new OuerFutureListener(this) {

			@SuppressWarnings("unchecked")
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				List<Topic> topicList = (List<Topic>) result.getAttach();
				// Clearing happens here, after a reply, so a failed refresh keeps the old items on
				// screen and their paging ids.
				if (pageType == null) {
					mAdapter.clearAll();
					mIdPaging = new IdPaging();
				}

				mAdapter.addList(topicList);

				if (mAdapter.getCount() > 0) {
					mEmptyView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}

				// Runs after the reset above, so a refresh rebuilds the id range from this page
				// only.
				maintenanceId(topicList);
				mListview.onRefreshComplete();
				hideLoading();

				// A page shorter than the page size is taken as the end of the list. For example,
				// with a size of 20, a reply of 7 items disables pull-up until the next pull-down.
				if (topicList.size() < mIdPaging.getPageSize()) {
					mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				// Server errors carry a message that can be shown; any other exception gets the
				// generic failure text.
				if (ex instanceof OuerException) {
					OuerUtil.toast(CollectionActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CollectionActivity.this, R.string.common_get_failure);
				}
				mListview.onRefreshComplete();
				hideLoading();

				// The retry view appears only when nothing is listed; otherwise the old items stay
				// visible.
				if (mAdapter.getCount() == 0) {

					showRetry();
				}
			}

			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				mListview.onRefreshComplete();
				hideLoading();

				// Same rule as for exceptions: retry only when the list is empty.
				if (mAdapter.getCount() == 0) {
					showRetry();
				}
			}
		});
		attachDestroyFutures(mTopicAgnettyFuture);

	}

	@Override
	public void onPraise(final Topic topic) {
		TopicPraiseReq req = new TopicPraiseReq();
		req.setId(topic.getId());
		req.setTopic(topic);

		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req, new OuerFutureListener(this) {

			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				Topic topic = (Topic) result.getAttach();
				sendBroadcast(topic);
			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(CollectionActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CollectionActivity.this, R.string.topic_praise_failure);
				}
			}

			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);

			}
		});
		attachDestroyFutures(agnettyFuture);
	}

	/**
	 * Looks for the comment with the same id in the topic's god comment list, copies the new
	 * values into it and stops at the first match. Entries with a null id never match. The row is
	 * refreshed and the topic broadcast only when a match is found; otherwise nothing happens.
	 */
	protected void onCommentChanged(Topic topic, Comment comment) {
		boolean changed = false;

		List<Comment> list = topic.getGodCommontList();
		for (Comment item : list) {
			if (item.getId() != null && item.getId().equals(comment.getId())) {
				changed = true;

				item.copyOf(comment);
				break;
			}
		}

		if (changed) {
			mAdapter.onTopicRefersh(topic);

			sendBroadcast(topic);
		}
	}

	@Override
	public void onPraise(final Topic topic, Comment comment) {
		CommentPraiseReq req = new CommentPraiseReq();
		req.setId(comment.getId());

		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.commentPraise(req, new OuerFutureListener(this) {

			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				onCommentChanged(topic, comment);
			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(CollectionActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CollectionActivity.this, R.string.topic_praise_failure);
				}
			}

			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
			}
		});
		attachDestroyFutures(agnettyFuture);
	}

	@Override
	public void onTread(final Topic topic) {
		TopicTreadReq req = new TopicTreadReq();
		req.setId(topic.getId());
		req.setTopic(topic);

		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req, new OuerFutureListener(this) {

			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				// As with praise, the reply's topic is what gets broadcast.
				Topic topic = (Topic) result.getAttach();
				sendBroadcast(topic);
			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(CollectionActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CollectionActivity.this, R.string.topic_tread_failure);
				}
			}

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
		// The topic's current collected flag is sent unchanged as the request's collection value.
		req.setCollection(topic.isCollected());
		req.setTopic(topic);

		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(req, new OuerFutureListener(this) {

			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				// Unlike praise and tread, this broadcasts the topic passed in, not the reply's
				// attachment.
				sendBroadcast(topic);

			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(CollectionActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CollectionActivity.this, R.string.topic_collection_failure);
				}
			}

			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
			}
		});
		attachDestroyFutures(agnettyFuture);
	}

	@Override
	public void onShare(Topic topic) {
		OuerUtil.showShareAndCollection(this, topic, this);
	}

	/**
	 * Goes through LocalBroadcastManager, so only receivers in this app that are registered for
	 * this action get it; the topic travels under the extra key "topic".
	 */
	private void sendBroadcast(Topic topic) {
		Intent intent = new Intent();
		intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
		intent.putExtra("topic", topic);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views, so their number is subtracted to index the
		// adapter list. With one header, row position 1 maps to item 0.
		final Topic topic = mAdapter.getList().get(position - mListview.getRefreshableView().getHeaderViewsCount());
		OuerDispatcher.goTopicActivity(this, topic);
	}

	private void maintenanceId(List<Topic> topicList) {

		if (topicList != null) {
			for (Topic topic : topicList) {
				maintenanceId(topic);
			}
		}
	}

	/**
	 * Keeps upId as the largest and downId as the smallest sort id seen. A fresh IdPaging reports
	 * both ids as invalid, so the first topic sets both. Example: sort ids 50, 42 and 37 in turn
	 * give upId 50 and downId 37.
	 */
	private void maintenanceId(Topic topic) {

		if (topic.getSortId() > mIdPaging.getUpId() || mIdPaging.isIsInvalidUpId()) {
			mIdPaging.setUpId(topic.getSortId());
		}

		if (topic.getSortId() < mIdPaging.getDownId() || mIdPaging.isIsInvalidDownId()) {
			mIdPaging.setDownId(topic.getSortId());
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this adds the login prompt case.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.no_login_tv:
			OuerDispatcher.goLoginActivity(this, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRetry() {
		loadOrGetNewTopic();
	}

}
