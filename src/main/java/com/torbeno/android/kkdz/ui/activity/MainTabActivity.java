/*
 * Hosts the app's three main tabs in a FragmentTabHost and keeps the selected tab in mIndex. That
 * index can come from the launching intent, a new intent, a tab-change broadcast or the user's own
 * tab switch. onResume applies it, so an index set by a broadcast shows only at the next resume.
 * An optional url extra is handed to the dispatcher for loading, and a not-logged-in broadcast
 * opens the login screen. View setup also runs a daily upgrade check, and Back must be pressed
 * twice within two seconds to leave.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.DateUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.UpdateInfo;
import com.torbeno.android.kkdz.data.enums.EOsType;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.AppUpdateDialog;
import com.torbeno.android.kkdz.ui.fragment.HomeFragment;
import com.torbeno.android.kkdz.ui.fragment.NewTopicListFragment;
import com.torbeno.android.kkdz.ui.fragment.UserFragment;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.Calendar;

public class MainTabActivity extends BaseFullFragmentActivity implements TabHost.OnTabChangeListener {

	private FragmentTabHost mTabHost;

	private Class<?>[] mFragmentClzzs;

	private int[] mTxtIds;

	private int[] mImgIds;

	/**
	 * The tab to select at the next onResume; -1 in an incoming index extra means keep this value.
	 */
	private int mIndex;

	private String mUrl;

	/**
	 * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
	 * always toast.
	 */
	private long mTotalTime = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Applies any index set by onNewIntent, which Android calls before onResume, or by a
		// tab-change broadcast.
		mTabHost.setCurrentTab(mIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int index = intent.getIntExtra("index", 0);
		// -1 keeps the tab already selected here, unlike the first launch, where -1 falls back to
		// tab 0.
		if (index == -1) {
			index = mIndex;
		}
		mIndex = index;

		mUrl = intent.getStringExtra("url");
		if (StringUtil.isNotEmpty(mUrl)) {
			OuerDispatcher.normalUriLoading(this, mUrl);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		ImageCst.initWidth(this);
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
		// Only a fresh start reads the launch intent, so a recreated activity does not load its
		// url a second time.
		if (null == savedInstanceState) {
			int index = getIntent().getIntExtra("index", 0);
			if (index == -1) {
				index = 0;
			}
			mIndex = index;

			mUrl = getIntent().getStringExtra("url");
			if (StringUtil.isNotEmpty(mUrl)) {
				OuerDispatcher.normalUriLoading(this, mUrl);
			}
		}

		// The three arrays are index-aligned: entry i of each gives tab i's label, icon and
		// fragment. initViews walks them by the fragment array's length, so they must be set
		// before it runs.
		mTxtIds = new int[] { R.string.main_tab_home, R.string.main_tab_new, R.string.main_tab_user };

		mImgIds = new int[] { R.drawable.main_tab_home_bg, R.drawable.main_tab_new_bg, R.drawable.main_tab_user_bg };

		mFragmentClzzs = new Class[] { HomeFragment.class, NewTopicListFragment.class, UserFragment.class };
	}

	@Override
	protected void onDestroy() {
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
		super.onDestroy();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_main_tab);
	}

	@Override
	protected void initViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_id_content);

		for (int i = 0; i < mFragmentClzzs.length; i++) {
			mTabHost.addTab(
					mTabHost.newTabSpec(
							makeTag(R.id.main_tab_id_content, i)).setIndicator(
							newTabIndicator(
									mTxtIds[i],
									mImgIds[i]))
					, mFragmentClzzs[i], null);
		}
		// Set after the tabs, so that adding the first tab does not reset mIndex to 0.
		mTabHost.setOnTabChangedListener(this);

		// 注册消息动作
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION");

		checkUpgrade();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of Back is handled, and returning true consumes it, so the
		// default Back behaviour never runs. Example: a press at time T toasts and records T; a
		// second press at T+1500 ms is within 2000 ms and finishes; a press at T+2500 ms toasts
		// again instead.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - mTotalTime > 2000) {
				OuerUtil.toast(this, R.string.main_exit);
				mTotalTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Records both user and programmatic tab switches so that onResume restores the same tab.
		mIndex = mTabHost.getCurrentTab();
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		// 改变主页面Tab
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.MAINTAB_CHANGED_ACTION".equals(action)) {
			int index = intent.getIntExtra("index", 0);
			if (index == -1) {
				index = mIndex;
			}
			mIndex = index;
		}

		// A not-logged-in broadcast sends the user to the login screen.
		if (action.equals("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION")) {
			OuerDispatcher.goLoginActivity(this, true);
		}
	}

	// 生成Tab栏
	private View newTabIndicator(int resTxt, int resImg) {
		// Inflated with no parent, because the tab host attaches the indicator view itself.
		View indicator = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_indicator, null);
		ImageView ivIcon = (ImageView) indicator.findViewById(R.id.main_tab_id_icon);
		ivIcon.setBackgroundResource(resImg);
		TextView tvName = (TextView) indicator.findViewById(R.id.main_tab_id_text);
		tvName.setText(resTxt);
		return indicator;
	}

	private String makeTag(int viewId, long id) {
		// Example: view id 42 and tab 1 give "android:switcher:42:1"; putting the tab index in the
		// tag keeps each tab's tag distinct.
		return "android:switcher:" + viewId + ":" + id;
	}

	private void checkUpgrade() {

		// Today in yyyyMMdd form, compared as a plain string with the stored last-check day. Any
		// difference, including no stored day, triggers a check.
		final String currDate = DateUtil.formatDate(Calendar.getInstance(), "yyyyMMdd");

		String lastDate = OuerApplication.mPreferences.getCheckUpgradeDay();

		if (!currDate.equals(lastDate)) {

			AgnettyFuture future = OuerApplication.mOuerFuture.checkUpgrade(
					OuerApplication.mAppInfo.getVersionCode(),
					EOsType.ANDROID.toString(),
					OuerApplication.mAppInfo.getAppChannel(),
					new OuerFutureListener(MainTabActivity.this) {

						@Override
						public void onComplete(AgnettyResult result) {
							super.onComplete(result);
							UpdateInfo info = (UpdateInfo) result.getAttach();
							// No info or a blank url means there is no update, and the day is not
							// stored, so the check runs again at the next view setup.
							if (info != null && StringUtil.isNotBlank(info.getUrl())) {
								// 每天检测更新一次
								if (!info.isForceUpdate()) {
									OuerApplication.mPreferences.setCheckUpgradeDay(currDate);
								}

								AppUpdateDialog dialog = new AppUpdateDialog(MainTabActivity.this, info);
								dialog.show();
							}
						}

						// Overrides without calling super, so a missing network is ignored
						// silently during this background check.
						@Override
						public void onNetUnavaiable(AgnettyResult result) {
							// do nothing
						}
					});
			attachDestroyFutures(future);
		}
	}

}
