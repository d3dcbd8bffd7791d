/*
 * Shows another user's profile: a header with avatar, nick, signature and counts, a follow toggle,
 * and a three-page pager of that user's submissions, collections and comments. The user id comes
 * from the "userId" intent extra read in init. It is passed to each page fragment and to the
 * profile and follow requests. initViews links the tabs and the pager in both directions, builds
 * the fragments, then starts the profile request. The loaded User is kept in a field that the
 * follow handler later changes and redraws through onUserAttentionChanged, and a failed load
 * offers a retry that repeats the same request.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.fragment.UserCollectFragment;
import com.torbeno.android.kkdz.ui.fragment.UserCommentFragment;
import com.torbeno.android.kkdz.ui.fragment.UserSubmitFragment;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * 普通用户页
 */
public class NormalUserActivity extends BaseTopFragmentActivity {

	/**
	 * Hosts the three fragments in a fixed order (0 submissions, 1 collections, 2 comments); the
	 * tab click handlers and onPageSelected rely on these indexes.
	 */
	private ViewPager mVpPager;

	private ImageView mIvAvatar;
	private TextView mTvNick;
	private TextView mTvSign;

	// 三个TAB的TextView
	private TextView mTvSubmit;
	private TextView mTvCollect;
	private TextView mTvComment;

	private TextView mTvFansNum; // 粉丝数
	private TextView mTvAttentionNum; // 关注数

	/**
	 * Its selected state mirrors whether the viewer follows this user, and onClick reads it to
	 * choose between follow and unfollow.
	 */
	private RelativeLayout mRlAttention;
	private TextView mTvAttention; // 关注

	private FragmentPagerAdapter mPagerAdapter;

	/**
	 * Read from the "userId" extra, so it is null when the launching intent carries none.
	 */
	private String mUserId;

	/**
	 * Set when the profile request completes and never null after that, because a missing result
	 * is replaced by an empty User; the follow handler updates its fan count and follow flag in
	 * place.
	 */
	private User user;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setNetOption(true);
		mUserId = getIntent().getStringExtra("userId");
		// Retrying from the retry view repeats the profile request with the same mUserId.
		setOnRetryListener(new BaseFullFragmentActivity.OnRetryListener() {
			@Override
			public void onRetry() {
				getUserInfo();
			}
		});
	}

	@Override
	protected void initTop() {
		showLeft(R.drawable.common_left_arrow_ic);
		showTitle(R.string.normal_user_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_normal_user);
	}

	@Override
	protected void initViews() {
		mVpPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager); // 滑动页面
		mIvAvatar = (ImageView) findViewById(R.id.normal_user_id_avatar); // 头像
		mTvNick = (TextView) findViewById(R.id.normal_user_id_nick); // 昵称
		mTvSign = (TextView) findViewById(R.id.normal_user_id_sign); // 签名
		mTvSubmit = (TextView) findViewById(R.id.normal_user_id_submit); // 投稿数
		mTvCollect = (TextView) findViewById(R.id.normal_user_id_collect); // 收藏数
		mTvComment = (TextView) findViewById(R.id.normal_user_id_comment); // 评论数
		mTvFansNum = (TextView) findViewById(R.id.fans_num_tv); // 粉丝数
		mTvAttentionNum = (TextView) findViewById(R.id.attention_num_tv); // 关注数
		mRlAttention = (RelativeLayout) findViewById(R.id.attention_rl); // 关注
		mTvAttention = (TextView) findViewById(R.id.attention_tv); // 关注

		// The activity itself receives the click, and its onClick routes attention_rl to
		// attention().
		mRlAttention.setOnClickListener(this);

		// The initial highlight matches page 0, which is set on the pager below; after that,
		// onPageSelected keeps the tabs in step.
		mTvSubmit.setSelected(true);
		mTvCollect.setSelected(false);
		mTvComment.setSelected(false);
		mTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVpPager.setCurrentItem(0);
			}
		});
		mTvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVpPager.setCurrentItem(1);
			}
		});
		mTvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVpPager.setCurrentItem(2);
			}
		});
		// Final so the anonymous adapter can capture it; all three fragments receive the same
		// Bundle, holding only userId.
		final Fragment[] fragments = new Fragment[3];

		Bundle bundle = new Bundle();
		bundle.putString("userId", mUserId);
		fragments[0] = UserSubmitFragment.instantiate(this, UserSubmitFragment.class.getName(), bundle);
		fragments[1] = UserCollectFragment.instantiate(this, UserCollectFragment.class.getName(), bundle);
		fragments[2] = UserCommentFragment.instantiate(this, UserCommentFragment.class.getName(), bundle);

		// The adapter hands out the prebuilt instances, so getItem is only valid for positions 0
		// to 2.
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}
		};
		mVpPager.setAdapter(mPagerAdapter);

		mVpPager.setCurrentItem(0);
		// Keeps the tab highlight in step whether the page changes by swipe or by a tab click; a
		// position outside 0 to 2 changes nothing.
		mVpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mTvSubmit.setSelected(true);
					mTvCollect.setSelected(false);
					mTvComment.setSelected(false);
				} else if (position == 1) {
					mTvSubmit.setSelected(false);
					mTvCollect.setSelected(true);
					mTvComment.setSelected(false);
				} else if (position == 2) {
					mTvSubmit.setSelected(false);
					mTvCollect.setSelected(false);
					mTvComment.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Started only after all views are bound, since onComplete writes into them.
		getUserInfo();
	}

	/**
	 * 获得用户信息
	 */
	private void getUserInfo() {
		// Loading is shown on start and hidden on completion; on an exception or with no network
		// the retry view is shown instead.
		OuerApplication.mOuerFuture.getUserInfo(mUserId, new OuerFutureListener(this) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				showLoading();
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				hideLoading();

				// A null attachment becomes an empty User, so the getters below still have an
				// object to read and the header shows that object's defaults.
				user = (User) result.getAttach();
				if (user == null) {
					user = new User();
				}

				OuerApplication.mImageLoader.displayImage(user.getAvatar(), mIvAvatar, OuerApplication.mAvatarOptions);
				mTvNick.setText(user.getNick());
				// A blank signature is hidden with INVISIBLE rather than GONE, so its space is
				// kept and the header layout does not shift.
				if (StringUtil.isNotBlank(user.getSign())) {
					mTvSign.setVisibility(View.VISIBLE);
					mTvSign.setText(user.getSign());
				} else {
					mTvSign.setVisibility(View.INVISIBLE);
				}
				// Each count is passed as a format argument to its string resource and becomes the
				// tab's label.
				mTvSubmit.setText(getString(R.string.normal_user_submit, user.getSubmitNum()));
				mTvCollect.setText(getString(R.string.normal_user_collect, user.getCollectNum()));
				mTvComment.setText(getString(R.string.normal_user_comment, user.getCommentNum()));

				onUserAttentionChanged(user);
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				showRetry();
				Exception ex = result.getException();
				// OuerException messages are shown as they are; any other exception gets the
				// generic profile-failure text.
				if (ex instanceof OuerException) {
					OuerUtil.toast(NormalUserActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(NormalUserActivity.this, R.string.normal_user_userinfo_failure);
				}
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				showRetry();
			}
		});
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.attention_rl: // 关注
			// A selected container means the viewer already follows this user, so a click requests
			// the opposite state: selected leads to unfollow, unselected to follow.
			attention(!v.isSelected());
			break;
		default:
			break;
		}
	}

	/**
	 * 关注或取消关注
	 */
	private void attention(final boolean attention) {
		// With no logged-in user, no request is sent and the login screen opens.
		if (OuerApplication.mUser == null) { // 没有登录，跳转到登录页面
			OuerDispatcher.goLoginActivity(this, true);
		} else {
			// One listener serves both follow and unfollow; the captured flag picks the direction
			// of the counter change and which failure message to show.
			OuerFutureListener listener = new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					hideLoading();

					// The attachment is unboxed as a Boolean; false only shows a failure toast and
					// leaves the counts and flags untouched.
					boolean success = (Boolean) result.getAttach();
					if (success) {
						// Example: following a user with 10 fans sets fansNum to 11 and raises the
						// logged-in user's followNum by one; unfollowing lowers both by one.
						user.setIsFollow(attention);
						if (attention) {
							user.setFansNum(user.getFansNum() + 1);
							if (OuerApplication.mUser != null) {
								OuerApplication.mUser.setFollowNum(OuerApplication.mUser.getFollowNum() + 1);
							}
						} else {
							user.setFansNum(user.getFansNum() - 1);
							if (OuerApplication.mUser != null) {
								OuerApplication.mUser.setFollowNum(OuerApplication.mUser.getFollowNum() - 1);
							}
						}

						onUserAttentionChanged(user); // 改变关注样式和粉丝数字

						// Announces that the logged-in user's follow count has changed.
						OuerDispatcher.sendUserInfoUpdatedBroadcast(NormalUserActivity.this);
					} else {
						OuerUtil.toast(NormalUserActivity.this, attention ? R.string.normal_user_follow_failure
								: R.string.normal_user_unfollow_failure);
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					Exception ex = result.getException();
					if (ex instanceof OuerException) {
						OuerUtil.toast(NormalUserActivity.this, ex.getMessage());
					} else {
						OuerUtil.toast(NormalUserActivity.this, attention ? R.string.normal_user_follow_failure
								: R.string.normal_user_unfollow_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
				}
			};
			// The flag chooses the endpoint; both use the same listener.
			if (attention) {
				OuerApplication.mOuerFuture.userFollow(NormalUserActivity.this.mUserId, listener); // 关注
			} else {
				OuerApplication.mOuerFuture.userUnfollow(NormalUserActivity.this.mUserId, listener); // 取消关注
			}
		}
	}

	/**
	 * 当用户的关注状态发生改变改变了之后需要调用此方法
	 */
	private void onUserAttentionChanged(User user) {
		// Besides the counts, it sets the selected state on both the container and its label; the
		// container's state is what the next click reads, so the toggle only flips correctly if
		// this runs after each change.
		mTvFansNum.setText(String.valueOf(user.getFansNum()));
		mTvAttentionNum.setText(String.valueOf(user.getFollowNum()));
		mRlAttention.setSelected(user.getIsFollow());

		mTvAttention.setSelected(user.getIsFollow());
		mTvAttention.setText(user.getIsFollow() ? R.string.user_is_attention : R.string.user_attention);
	}
}
