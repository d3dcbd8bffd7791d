/*
 * Shows a pull-to-refresh list of topics for the topic type a subclass supplies, and handles the
 * user's actions on those topics. init builds a TopicListBiz for that type and registers two
 * broadcast actions; once the activity exists, the adapter is attached and the first load runs.
 * getTopicList decides whether a page comes from the locally stored topics in TopicListBiz or from
 * the server, and server pages are saved back through that same object. Praise, tread and
 * collection send requests, and on success broadcast the changed topic, which onReceive applies to
 * the adapter.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.CommentPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCollectionReq;
import com.torbeno.android.kkdz.data.bean.req.TopicListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicPraiseReq;
import com.torbeno.android.kkdz.data.bean.req.TopicTreadReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.biz.TopicListBiz;
import com.torbeno.android.kkdz.data.enums.EPageType;
import com.torbeno.android.kkdz.data.enums.ETopicType;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.adapter.TopicAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.base.BaseTopFragment;
import com.torbeno.android.kkdz.ui.listener.CommentOperateListener;
import com.torbeno.android.kkdz.ui.listener.TopicOperateListener;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.List;

/**
 * Subclasses only supply getTopicType; the adapter calls back into this class for topic actions,
 * comment actions and item clicks.
 */
public abstract class BaseTopicLitFragment extends BaseTopFragment
		implements TopicOperateListener, AdapterView.OnItemClickListener, CommentOperateListener,
		BaseFullFragment.OnRetryListener {

	private PullToRefreshListView ptrListview;

	private TextView tipTv;
	private LinearLayout tipLl;

	/**
	 * Created in initAfterActivityCreated, not in init, because it needs getActivity().
	 */
	private TopicAdapter adapter;
	/**
	 * Holds the paging ids (upId, downId, page size) and the stored topics used for local paging.
	 */
	private TopicListBiz topicBiz;

	private ETopicType topicType;

	@Override
	protected void initTop() {

	}

	@Override
	protected void init(final Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.setNetOption(true);
		this.topicType = getTopicType();
		// topicType must be known here because the biz is bound to one type for the fragment's
		// lifetime.
		this.topicBiz = new TopicListBiz(this.topicType);
		// These two action strings are matched again in onReceive; the changed action is also the
		// one sendBroadcast emits.
		this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION");
		this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
		this.setOnRetryListener(this);
	}

	protected abstract ETopicType getTopicType();

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		// A changed topic replaces its row in place; a hint topic is removed from the list
		// instead.
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION".equals(action)) {
			Topic topicTemp = (Topic) intent.getSerializableExtra("topic");
			if (topicTemp != null) {
				this.adapter.onTopicRefersh(topicTemp);
			}
		} else if ("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_HINT_ACTION".equals(action)) {
			Topic topicTemp = (Topic) intent.getSerializableExtra("topic");
			if (topicTemp != null) {
				this.adapter.hideTopic(topicTemp);
			}
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_home_topic);
	}

	@Override
	protected void initViews() {
		this.tipLl = (LinearLayout) findViewById(R.id.tip_ll);
		this.tipTv = (TextView) findViewById(R.id.tip_tv);
		this.ptrListview = (PullToRefreshListView) findViewById(R.id.new_pull_lv);
		// Pull down asks for the UP page, whose results are put at the top of the list; pull up
		// asks for the DOWN page, which is appended.
		this.ptrListview.setMode(PullToRefreshBase.Mode.BOTH);
		this.ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopicList(EPageType.UP);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getTopicList(EPageType.DOWN);
			}
		});
		this.ptrListview.setOnItemClickListener(this);
	}

	@Override
	protected void initAfterActivityCreated(final Bundle savedInstanceState) {
		super.initAfterActivityCreated(savedInstanceState);
		this.adapter = new TopicAdapter(getActivity(), this, this);
		this.ptrListview.setAdapter(this.adapter);

		// Runs after the adapter is set, since getTopicList reads adapter.getCount().
		this.loadOrGetNewTopic();
	}

	private void loadOrGetNewTopic() {
		// The loading view stays up until a server or local callback calls hideLoading.
		showLoading();
		getTopicList(null);
	}

	/**
	 * A null pageType means a first load with no sort id; UP and DOWN page from the ids kept in
	 * topicBiz.
	 */
	protected void getTopicList(final EPageType pageType) {
		// UP always goes to the server. Null goes to the server unless the list is empty, and DOWN
		// goes to the server; in both cases, empty null and DOWN, the local store is used only
		// when isHaveDownDate reports stored data. Example: null with 0 rows and stored data reads
		// locally, but null with 5 rows fetches from the server.
		if (pageType != EPageType.DOWN && !(pageType == null && adapter.getCount() == 0)
				|| !this.topicBiz.isHaveDownDate()) {
			getTopicByServer(pageType);
		} else {
			getTopicListByLocal(pageType);
		}
	}

	/**
	 * pSize is the number of topics the UP refresh returned; 0 selects the "none" text instead of
	 * the count text.
	 */
	private void showTip(final int pSize) {
		final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_topic_tip);
		this.tipLl.startAnimation(anim);
		if (pSize != 0) {
			this.tipTv.setText(getString(R.string.topic_refresh_size, pSize));
		} else {
			this.tipTv.setText(getString(R.string.topic_refresh_none));
		}
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
				// The tip bar is shown only while the animation runs and hidden again when it
				// ends.
				BaseTopicLitFragment.this.tipLl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {

			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				BaseTopicLitFragment.this.tipLl.setVisibility(View.GONE);
			}
		});
	}

	private void getTopicListByLocal(final EPageType pageType) {

		// The local read runs in the complete callback after a 500 ms delay rather than inline.
		final AgnettyFuture topicLocalAgnettyFuture = OuerApplication.mOuerFuture.delay(500,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);
						// The rows are appended before the check, so a partial local page is still
						// shown even when the server is then asked for more.
						final List<Topic> list = topicBiz.getDownTopiclist();
						adapter.addList(list);
						// When the store has run out, the server is queried: with a null page if
						// the list is still empty, otherwise as the next DOWN page.
						if (list != null && topicBiz.isHaveDownDate()) {
							ptrListview.onRefreshComplete();
							hideLoading();
						} else {
							if (adapter.getList() == null || adapter.getList().size() == 0) {
								getTopicByServer(null);
							} else {
								getTopicByServer(EPageType.DOWN);
							}

						}
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
					}

				});
		this.attachDestroyFutures(topicLocalAgnettyFuture);

	}

	private void getTopicByServer(final EPageType pageType) {

		final TopicListReq req = new TopicListReq();
		req.setType(this.topicType.getType());
		req.setSize(topicBiz.getIdPaging().getPageSize());
		// A first load sends sort id -1 and sets no page type; the server response then decides
		// the initial paging.
		if (pageType == null) {
			req.setSortId(-1L);
		} else {
			req.setPageType(pageType);
			// DOWN continues from the stored downId and UP from the stored upId; both are read
			// from topicBiz at request time.
			if (pageType == EPageType.DOWN) {
				req.setSortId(this.topicBiz.getIdPaging().getDownId());
			} else if (pageType == EPageType.UP) {
				req.setSortId(this.topicBiz.getIdPaging().getUpId());
			}
		}
		final AgnettyFuture topicAgnettyFuture = OuerApplication.mOuerFuture.topicList(req,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);
						final List<Topic> list = (List<Topic>) result.getAttach();
						if (pageType == EPageType.UP) {
							// Newer results are inserted at index 0 so existing rows keep their
							// order beneath them.
							adapter.addList(0, list);
						} else {
							adapter.addList(list);
						}
						// Saving here feeds later DOWN pages that getTopicListByLocal reads from
						// the store.
						topicBiz.saveTopicList(list);
						ptrListview.onRefreshComplete();
						hideLoading();
						if (pageType == EPageType.UP) {
							showTip(list.size());
						}
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						final Exception e = result.getException();
						// An OuerException carries a message meant for the user; any other failure
						// shows the generic get-failure text.
						if (e instanceof OuerException) {
							OuerUtil.toast(getActivity(), e.getMessage());
						} else {
							OuerUtil.toast(getActivity(), R.string.common_get_failure);
						}
						ptrListview.onRefreshComplete();
						hideLoading();
						// Retry is offered only when nothing is on screen; with rows already
						// shown, a failed refresh leaves them in place.
						if (adapter.getCount() == 0) {
							showRetry();
						}
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
						ptrListview.onRefreshComplete();
						hideLoading();
						// Same handling as a failure, but with no toast.
						if (adapter.getCount() == 0) {
							showRetry();
						}
					}
				});
		this.attachDestroyFutures(topicAgnettyFuture);
	}

	@Override
	public void onPraise(final Topic topic) {
		final TopicPraiseReq req = new TopicPraiseReq();
		req.setId(topic.getId());
		req.setTopic(topic);
		final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicPraise(req,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);
						final Topic topic = (Topic) result.getAttach();
						sendBroadcast(topic);
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						final Exception e = result.getException();
						if (e instanceof OuerException) {
							OuerUtil.toast(getActivity(), e.getMessage());
						} else {
							OuerUtil.toast(getActivity(), R.string.topic_praise_failure);
						}
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
					}
				});
		this.attachDestroyFutures(agnettyFuture);

	}

	/**
	 * Copies the changed comment into the matching entry of the topic's god-comment list by id;
	 * entries with a null id never match and, with no match, nothing is refreshed or broadcast.
	 */
	protected void onCommentChanged(final Topic topic, final Comment comment) {
		final List<Comment> list = topic.getGodCommontList();
		boolean isCommentChanged = false;
		for (final Comment temp : list) {
			if (temp.getId() != null && temp.getId().equals(comment.getId())) {
				isCommentChanged = true;
				// Only the first match is updated, then the loop stops.
				temp.copyOf(comment);
				break;
			}
		}
		if (isCommentChanged) {
			// The adapter is refreshed directly, and the broadcast also reaches this fragment's
			// own onReceive for the same action.
			this.adapter.onTopicRefersh(topic);
			sendBroadcast(topic);
		}
	}

	@Override
	public void onPraise(final Topic topic, final Comment comment) {
		final CommentPraiseReq req = new CommentPraiseReq();
		req.setId(comment.getId());

		final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.commentPraise(req,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);

					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						final Exception e = result.getException();
						if (e instanceof OuerException) {
							OuerUtil.toast(getActivity(), e.getMessage());
						} else {
							OuerUtil.toast(getActivity(), R.string.topic_praise_failure);
						}
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
					}
				});
		this.attachDestroyFutures(agnettyFuture);
	}

	@Override
	public void onTread(final Topic topic) {
		final TopicTreadReq req = new TopicTreadReq();
		req.setId(topic.getId());
		req.setTopic(topic);
		final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicTread(req,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);
						final Topic topic = (Topic) result.getAttach();
						sendBroadcast(topic);
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						final Exception e = result.getException();
						if (e instanceof OuerException) {
							OuerUtil.toast(getActivity(), e.getMessage());
						} else {
							OuerUtil.toast(getActivity(), R.string.topic_tread_failure);
						}
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
					}
				});
		this.attachDestroyFutures(agnettyFuture);
	}

	@Override
	public void onCollection(final Topic topic) {
		final TopicCollectionReq req = new TopicCollectionReq();
		req.setId(topic.getId());
		// The request carries the topic's current collected flag.
		req.setCollection(topic.isCollected());
		req.setTopic(topic);

		final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCollection(req,
				new OuerFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						super.onComplete(result);
						// Unlike praise and tread, this broadcasts the topic passed in, not a
						// result attachment.
						sendBroadcast(topic);
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						final Exception e = result.getException();
						if (e instanceof OuerException) {
							OuerUtil.toast(getActivity(), e.getMessage());
						} else {
							OuerUtil.toast(getActivity(), R.string.topic_collection_failure);
						}
					}

					@Override
					public void onNetUnavaiable(final AgnettyResult result) {
						super.onNetUnavaiable(result);
					}
				});
		this.attachDestroyFutures(agnettyFuture);
	}

	@Override
	public void onShare(final Topic topic) {
		// This fragment is passed as the listener, so a collect chosen there comes back through
		// onCollection.
		OuerUtil.showShareAndCollection(getActivity(), topic, this);
	}

	private void sendBroadcast(final Topic topic) {
		final Intent intent = new Intent();
		intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
		intent.putExtra("topic", topic);
		// Sent through LocalBroadcastManager, so it stays inside this app process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// List positions count header views, so they are subtracted to index the adapter's list;
		// with one header, position 3 maps to index 2.
		final int headCount = this.ptrListview.getRefreshableView().getHeaderViewsCount();
		final Topic topic = this.adapter.getList().get(position - headCount);
		// The final argument is passed to goTopicActivity as 0.
		OuerDispatcher.goTopicActivity(this, topic, 0);
	}

	@Override
	public void onRetry() {
		// Restarts from the first-load path, with the loading view shown and getTopicList called
		// with null.
		loadOrGetNewTopic();
	}

}
