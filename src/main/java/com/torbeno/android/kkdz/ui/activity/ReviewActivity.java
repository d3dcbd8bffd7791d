/*
 * Lets a reviewer vote on one pending topic at a time. It fetches a topic, shows it alone in a
 * pull-to-refresh list with a funny/not-funny bar split by the current votes, and fetches the next
 * topic after each vote or report. The current topic is held in a field, and every fetch replaces
 * it through changeTopic, which redraws the list, the report button and the vote bar, or shows the
 * retry view when no topic came back. A non-null reviewAgnettyFuture marks a vote in progress and
 * blocks new votes until it is cleared. Each request is registered through attachDestroyFutures.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckListReq;
import com.torbeno.android.kkdz.data.bean.req.TopicCheckReq;
import com.torbeno.android.kkdz.data.bean.req.TopicReportReq;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.adapter.TopicReviewAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核页面
 */
public class ReviewActivity extends BaseTopActivity implements BaseFullActivity.OnRetryListener {

	/**
	 * A tip banner that is animated after each successful fetch and hidden again when the
	 * animation ends.
	 */
	private LinearLayout tipLl;
	/**
	 * Both vote segments are clickable, and their layout weights always add up to 100: the favour
	 * share and the rest.
	 */
	private LinearLayout okLl;
	private LinearLayout notOkLl;
	private TextView okTv;
	private TextView notOkTv;
	private PullToRefreshListView ptrListview;

	private TopicReviewAdapter adapter;

	private AgnettyFuture reviewAgnettyFuture;// 审核逻辑的AgnettyFuture，当这个不为null的时候表示当进有审核逻辑在执行

	/**
	 * Null until the first fetch completes and whenever the server returns no topic; in that case
	 * a report or vote triggers a new fetch instead.
	 */
	private Topic topic;
	/**
	 * Shown during report and vote requests; every outcome of a fetch also dismisses it.
	 */
	private WaitingDialog dialog;

	// 右侧按钮：举报当前段子
	BaseTopActivity.OnRightListener rightListener = new BaseTopActivity.OnRightListener() {
		@Override
		public void onRight() {
			reportTopic();
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		dialog = new WaitingDialog(this, R.string.topic_review_reviewing);
		setNetOption(true);
		setOnRetryListener(this);
	}

	@Override
	protected void initTop() {
		showLeft(R.drawable.common_left_arrow_ic, new OnLeftListener() {
			@Override
			public void onLeft() {
				finish();
			}
		});

		showTitle(R.string.topic_review_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_reviewers);
	}

	@Override
	protected void initViews() {
		tipLl = (LinearLayout) findViewById(R.id.tip_ll);
		okLl = (LinearLayout) findViewById(R.id.ok_ll);
		notOkLl = (LinearLayout) findViewById(R.id.not_ok_ll);
		okTv = (TextView) findViewById(R.id.good_num_tv);
		notOkTv = (TextView) findViewById(R.id.not_good_num_tv);
		ptrListview = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		// Only pull-down refresh is used; the pull-up callback is empty.
		ptrListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new TopicReviewAdapter(this);
		ptrListview.setAdapter(adapter);

		// The topic is still null here, so fillView shows the retry view; firstLoad then switches
		// to loading and requests the first topic.
		fillView();
		initListeners();
		firstLoad();
	}

	/**
	 * The list always holds one topic at most. The report button appears only with a topic, and
	 * the showRetry override hides it again.
	 */
	private void fillView() {
		if (topic != null) {
			List<Topic> list = new ArrayList<Topic>();
			list.add(topic);
			adapter.setList(list);
			showRightTxt(R.string.topic_review_report, rightListener);
			changeOperateView();
		} else {
			showRetry();
		}
	}

	private void changeOperateView() {
		if (topic != null) {
			// Example: 3 favours and 1 tread give 75, so okLl gets weight 75 and "75%", and
			// notOkLl gets 25. With 2 of 3, 66.67 truncates to 66 and 34. With no votes, the split
			// stays 50/50 and no division happens.
			float godWidght = 50f;
			if (topic.getFaverNum() + topic.getTreadNum() > 0) {
				godWidght = 100f * topic.getFaverNum() / (topic.getFaverNum() + topic.getTreadNum());
			}
			okLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (int) godWidght));
			okTv.setText(((int) godWidght) + "%");
			notOkLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100 - (int) godWidght));
		}
	}

	private void initListeners() {
		okLl.setOnClickListener(this);
		notOkLl.setOnClickListener(this);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getCheckTopicList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		setOnRetryListener(this);
	}

	private void firstLoad() {
		showLoading();
		getCheckTopicList();
	}

	/**
	 * 举报段子
	 */
	protected void reportTopic() {
		// With no topic to report, a fetch is started instead.
		if (topic == null) {
			getCheckTopicList();
		} else {
			TopicReportReq param = new TopicReportReq();
			param.setId(topic.getId());
			final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicReport(param, new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					dialog.show();
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					// After a successful report it waits 1000 ms, then fetches the next topic; the
					// waiting dialog stays up until that fetch dismisses it.
					OuerApplication.mOuerFuture.delay(1000, new OuerFutureListener(ReviewActivity.this) {
						@Override
						public void onComplete(AgnettyResult result) {
							super.onComplete(result);
							getCheckTopicList();
						}
					});
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					Exception ex = result.getException();
					if (ex instanceof OuerException) {
						OuerUtil.toast(ReviewActivity.this, ex.getMessage());
					} else {
						OuerUtil.toast(ReviewActivity.this, R.string.topic_review_report_failure);
					}
					dialog.dismiss();
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					dialog.dismiss();
				}
			});
			attachDestroyFutures(agnettyFuture);
		}
	}

	/**
	 * 审核段子
	 */
	protected void reviewTopic(final boolean isFunny) {
		if (topic == null) {
			getCheckTopicList();
		} else {
			TopicCheckReq param = new TopicCheckReq();
			param.setId(topic.getId());
			param.setFunny(isFunny);
			// Only one review request runs at a time. The field is cleared after the delay that
			// follows a completed review, on exception and when the network is unavailable.
			if (reviewAgnettyFuture == null) {
				reviewAgnettyFuture = OuerApplication.mOuerFuture.topicCheck(param, new OuerFutureListener(this) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						dialog.show();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						// The local count is raised so the bar shows the vote at once, before the
						// delay and the next fetch.
						if (isFunny) {
							topic.setFaverNum(topic.getFaverNum() + 1);
						} else {
							topic.setTreadNum(topic.getTreadNum() + 1);
						}
						changeOperateView();

						OuerApplication.mOuerFuture.delay(1000, new OuerFutureListener(ReviewActivity.this) {
							@Override
							public void onComplete(AgnettyResult result) {
								super.onComplete(result);
								// Voting is enabled again only once the delay is over.
								reviewAgnettyFuture = null;
								getCheckTopicList();
							}
						});
						// The dialog closes right away, but reviewAgnettyFuture stays set during
						// the delay, so vote clicks are still ignored.
						dialog.dismiss();
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Exception ex = result.getException();
						if (ex instanceof OuerException) {
							OuerUtil.toast(ReviewActivity.this, ex.getMessage());
						} else {
							OuerUtil.toast(ReviewActivity.this, R.string.topic_review_review_failure);
						}
						reviewAgnettyFuture = null;
						dialog.dismiss();
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);
						dialog.dismiss();
						reviewAgnettyFuture = null;
					}
				});
				attachDestroyFutures(reviewAgnettyFuture);
			}
		}
	}

	/**
	 * 获得待审核的段子列表
	 */
	protected void getCheckTopicList() {
		TopicCheckListReq param = new TopicCheckListReq();

		// Every outcome of the fetch ends the waiting dialog, the loading view and the
		// pull-to-refresh spinner, whichever of them is active.
		final AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicCheckList(param, new OuerFutureListener(this) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				// A null attachment sets the topic to null, and fillView then shows the retry
				// view.
				changeTopic((Topic) result.getAttach());

				// The tip animates after every completed fetch, including one that returned no
				// topic.
				showTip();

				dialog.dismiss();
				hideLoading();
				ptrListview.onRefreshComplete();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(ReviewActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(ReviewActivity.this, R.string.topic_review_topic_get_failure);
				}
				showRetry();
				dialog.dismiss();
				hideLoading();
				ptrListview.onRefreshComplete();
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				dialog.dismiss();
				hideLoading();
				showRetry();
				ptrListview.onRefreshComplete();
			}
		});
		attachDestroyFutures(agnettyFuture);
	}

	protected void changeTopic(Topic topic) {
		// The fetched value replaces the field before fillView reads it.
		this.topic = topic;
		fillView();
	}

	private void showTip() {
		Animation anim = AnimationUtils.loadAnimation(ReviewActivity.this, R.anim.anim_topic_tip);
		tipLl.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				tipLl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tipLl.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Vote clicks only take effect when no review request or its follow-up delay is pending.
		super.onClick(v);
		if (reviewAgnettyFuture == null) {
			final int id = v.getId();
			switch (id) {
			case R.id.ok_ll: // 点赞
				reviewTopic(true);
				break;
			case R.id.not_ok_ll: // 踩
				reviewTopic(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 重新加载
	 */
	@Override
	public void onRetry() {
		// Retrying shows the loading view again and fetches a topic.
		firstLoad();
	}

	@Override
	public void showRetry() {
		// The report button is hidden whenever the retry view shows; fillView shows it again once
		// a topic arrives.
		hideRightTxt();
		super.showRetry();
	}
}
