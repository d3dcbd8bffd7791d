/*
 * Shows a pull-to-refresh list of topics fetched with the attentionTopicList request, or a login
 * prompt when no user is set. init registers five broadcast actions, and onReceive uses the
 * login-state ones to update user and call fillViws, which either hides the list or starts a
 * first-page load. getTopicListFromServer builds its request from the IdPaging cursor, and its
 * listener adds the rows and then widens that cursor through maintenanceId. Praise, tread,
 * collection and comment-praise requests are started from adapter callbacks and attached to the
 * fragment's destroy futures, and successful ones send the topic out as a local topic-changed
 * broadcast.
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
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicAttentionListReq;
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
import com.torbeno.android.kkdz.ui.adapter.TopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/**
 * Acts as its own adapter listener, item-click listener and retry listener, so all row actions and
 * list reloads are handled inside this one class.
 */
public class AttentionFragment extends BaseFullFragment implements TopicOperateListener,
                                                                CommentOperateListener, AdapterView.OnItemClickListener, BaseFullFragment.OnRetryListener{
	
	private PullToRefreshListView ptrListview;
	
	private TextView emptyView;
	
	private TextView noLoginTv;
	
	private TopicAdapter adapter;
	
	/**
	 * Copy of OuerApplication.mUser; null selects the login-prompt layout in fillViws.
	 */
	private User user;
	
	/**
	 * Holds only the most recent list request, because each call to getTopicListFromServer
	 * overwrites it; every request is also passed to attachDestroyFutures.
	 */
	private AgnettyFuture topicAgnettyFuture;
	
	/**
	 * Tracks the highest and lowest sortId among the loaded topics; a first-page load replaces it
	 * with a fresh instance.
	 */
	private IdPaging idPaging;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setNetOption(true);
		// Read once here; after this the login, logout and unlogined broadcasts in onReceive keep
		// it current.
		user = OuerApplication.mUser;
		
		idPaging = new IdPaging();
		
		// These five actions must match the five unregistered in onDestroy.
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION");
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");

		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_ATTENTION_ACTION");
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
		setOnRetryListener(this);
	}

	@Override
	public void onDestroy() {
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_ATTENTION_ACTION");
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
		super.onDestroy();
	}
	
	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION")) {
			user = OuerApplication.mUser;
			fillViws();
		} else if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION")) {
			user = null;
			fillViws();
		} else if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION")) {
			user = null;
			fillViws();
		} else if (intent.getAction().equals("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_ATTENTION_ACTION")) {
			
		} else if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION".equals(intent.getAction())) {
			// Topics are passed to adapter.hideTopic; a broadcast without a "topic" extra is
			// ignored.
			Topic topic = (Topic)intent.getSerializableExtra("topic");
			if (topic != null) {
				adapter.hideTopic(topic);
			}
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_attention);
	}

	@Override
	protected void initViews() {
		emptyView = (TextView)findViewById(R.id.empty_view);
		noLoginTv = (TextView)findViewById(R.id.no_login_tv);
		ptrListview = (PullToRefreshListView)findViewById(R.id.new_pull_lv);
		
		// BOTH enables both the pull-down and the pull-up gesture, mapped below to UP and DOWN
		// paging.
		ptrListview.setMode(PullToRefreshBase.Mode.BOTH);
		
		ptrListview.getRefreshableView().setOnItemClickListener(this);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// With no rows there is no valid cursor yet, so a pull is turned into a first-page
				// load (null pageType), which also resets the paging ids.
				getTopicListFromServer(adapter.getCount() != 0 ? EPageType.UP : null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getTopicListFromServer(adapter.getCount() != 0 ? EPageType.DOWN : null);
			}
		});
		// The fragment is passed twice, once for the topic callbacks and once for the comment
		// callbacks below.
		adapter = new TopicAdapter(getActivity(), this, this);
		ptrListview.setAdapter(adapter);
		
		initListener();
		// Must run after the adapter exists, because a logged-in user triggers a load whose
		// callback writes to the adapter.
		fillViws();
	}

	private void initListener() {
		noLoginTv.setOnClickListener(this);
	}
	
	/**
	 * The logged-out branch hides the list and the empty view but leaves the adapter rows in
	 * place; a later login reloads page one, which clears them.
	 */
	private void fillViws() {
		if (user != null) {
			noLoginTv.setVisibility(View.GONE);
			ptrListview.setVisibility(View.VISIBLE);
			loadOrGetNewTopic();
		} else {
			noLoginTv.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			ptrListview.setVisibility(View.GONE);
		}
	}
	
	private void loadOrGetNewTopic() {
		// Every listener branch below calls hideLoading, so the indicator is cleared on success,
		// error and no-network alike.
		showLoading();
		getTopicListFromServer(null);
	}
	
	/**
	 * null asks for the first page with sortId -1 and no page type; DOWN sends downId and UP sends
	 * upId. For example, with loaded sortIds 30, 25 and 20, a pull down sends UP with 30 and a
	 * pull up sends DOWN with 20.
	 */
	@SuppressWarnings("unchecked")
	protected void getTopicListFromServer(EPageType pageType) {
		TopicAttentionListReq topicListReq = new TopicAttentionListReq();
		topicListReq.setSize(idPaging.getPageSize());
		if (pageType == null) {
			topicListReq.setSortId(-1L);
		} else {
			topicListReq.setPageType(pageType);
			if (pageType == EPageType.DOWN) {
				topicListReq.setSortId(idPaging.getDownId());
			} else if (pageType == EPageType.UP) {
				topicListReq.setSortId(idPaging.getUpId());
			}
		}
		topicAgnettyFuture = OuerApplication.mOuerFuture.attentionTopicList(topicListReq, new OuerFutureListener(getActivity()) {

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// The topics are added to the adapter before maintenanceId reads their sortIds. A
				// null list is tolerated by maintenanceId; whether addList accepts null is up to
				// the adapter. A first page replaces the rows and the paging ids.
				List<Topic> topicList = (List<Topic>)result.getAttach();
				if (pageType == null) {
					adapter.clearAll();
					idPaging = new IdPaging();
				}
				adapter.addList(topicList);
				maintenanceId(topicList);
				ptrListview.onRefreshComplete();
				hideLoading();
				
				// The empty view reflects the total row count, so a page that returns no topics
				// does not hide rows already shown.
				if (adapter.getCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(getActivity(), ex.getMessage());
				} else {
					OuerUtil.toast(getActivity(), R.string.common_get_failure);
				}
				ptrListview.onRefreshComplete();
				hideLoading();
				// Retry is shown only when nothing is listed; when rows exist, the failure only
				// produces the toast and the list stays as it was.
				if (adapter.getCount() == 0) {
					showRetry();
				}
			}
			
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				ptrListview.onRefreshComplete();
				hideLoading();
				if (adapter.getCount() == 0) {
					showRetry();
				}
			}
		});
		attachDestroyFutures(topicAgnettyFuture);
	}

	@Override
	public void onPraise(final Topic topic) {
		TopicPraiseReq topicPraiseReq = new TopicPraiseReq();
		topicPraiseReq.setId(topic.getId());
		topicPraiseReq.setTopic(topic);
		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(topicPraiseReq, new OuerFutureListener(getActivity()) {

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				Topic resultTopic = (Topic)result.getAttach();
				sendBroadcast(resultTopic);
			}
			
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(getActivity(), ex.getMessage());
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
	 * Finds the comment by id in the topic's god comment list and copies the new values into that
	 * entry. Entries with a null id are skipped, and if nothing matches, neither the adapter nor
	 * the broadcast is touched. For example, a praised comment with id 7 updates only the list
	 * entry whose id equals 7.
	 */
	protected void onCommentChanged(Topic topic, Comment comment) {
		boolean isOK = false;
		for (Comment replyComment : topic.getGodCommontList()) {
			if (replyComment.getId() != null && replyComment.getId().equals(comment.getId())) {
				isOK = true;
				replyComment.copyOf(comment);
				break;
			}
		}
		if (isOK) {
			adapter.onTopicRefersh(topic);
			sendBroadcast(topic);
		}
	}
	
	@Override
	public void onPraise(final Topic topic, Comment comment) {
		CommentPraiseReq commentPraiseReq = new CommentPraiseReq();
		commentPraiseReq.setId(comment.getId());
		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.commentPraise(commentPraiseReq, new OuerFutureListener(getActivity()) {
			
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				onCommentChanged(topic, comment);
			}
			
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(getActivity(), ex.getMessage());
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
	public void onTread(final Topic topic) {
		TopicTreadReq topicTreadReq = new TopicTreadReq();
		topicTreadReq.setId(topic.getId());
		topicTreadReq.setTopic(topic);
		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(topicTreadReq, new OuerFutureListener(getActivity()) {

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				Topic resultTopic = (Topic)result.getAttach();
				sendBroadcast(resultTopic);
			}
			
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(getActivity(), ex.getMessage());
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
		TopicCollectionReq topicCollectionReq = new TopicCollectionReq();
		topicCollectionReq.setId(topic.getId());
		// The request carries the topic's current isCollected flag, and on success the same local
		// topic object, not a server result, is broadcast.
		topicCollectionReq.setCollection(topic.isCollected());
		topicCollectionReq.setTopic(topic);
		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(topicCollectionReq, new OuerFutureListener(getActivity()) {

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
					OuerUtil.toast(getActivity(), ex.getMessage());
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
		OuerUtil.showShareAndCollection(getActivity(), topic, this);
	}
	
	/**
	 * Uses LocalBroadcastManager, so the TOPIC_CHANGED action with its "topic" extra reaches only
	 * receivers inside this app process.
	 */
	private void sendBroadcast(Topic topic) {
		Intent intent = new Intent();
		intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
		intent.putExtra("topic", topic);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the list's header views, so the header count is subtracted first;
		// with one header, position 3 maps to list index 2.
		Topic topic = adapter.getList().get(position - ptrListview.getRefreshableView().getHeaderViewsCount());
		OuerDispatcher.goTopicActivity(this, topic, 0);
		
	}
	
	/**
	 * A null page adds nothing and leaves the paging ids unchanged.
	 */
	private void maintenanceId(List<Topic> topicList) {
		if (topicList != null) {
			for (Topic topic : topicList) {
				maintenanceId(topic);
			}
		}
	}
	
	/**
	 * Widens the [downId, upId] range to include this topic, and an id the paging reports as
	 * invalid is always overwritten. For example, if the paging reports both ids invalid and
	 * sortIds 50 then 40 arrive, the first topic sets both ids to 50 and the second lowers downId
	 * to 40.
	 */
	private void maintenanceId(Topic topic) {
		if (topic.getSortId() > idPaging.getUpId() || idPaging.isIsInvalidUpId()) {
			idPaging.setUpId(topic.getSortId());
		}
		if (topic.getSortId() < idPaging.getDownId() || idPaging.isIsInvalidDownId()) {
			idPaging.setDownId(topic.getSortId());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The superclass handler runs first, then the login prompt opens the login screen; other
		// view ids are ignored.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.no_login_tv:
				OuerDispatcher.goLoginActivity(getActivity(), false);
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
