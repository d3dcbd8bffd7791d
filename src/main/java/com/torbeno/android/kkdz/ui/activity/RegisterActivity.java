/*
 * Hosts the fragments of the registration flow and sets no layout of its own. On a fresh start it
 * opens the phone-check step, and the back arrow walks the fragment back stack before closing the
 * screen.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * 注册页，用于容纳注册流程的子fragment
 */
public class RegisterActivity extends BaseTopFragmentActivity {

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragments it
		// already had.
		if (savedInstanceState == null) {
			OuerDispatcher.goCheckPhoneFragment(this, 0); // 跳到最初的注册页面，校验手机号
		}
	}

	@Override
	protected void initTop() {
		showTitle(R.string.register_register_title);

		showLeft(R.drawable.common_left_arrow_ic, new BaseTopFragmentActivity.OnLeftListener() {
			@Override
			public void onLeft() {
				// The keyboard is hidden first, then one back-stack entry is popped, or the
				// activity finishes when the stack is empty.
				OuerUtil.hideInputManager(RegisterActivity.this);
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() == 0) {
					RegisterActivity.this.finish();
				} else {
					fm.popBackStack();
				}
			}
		});
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initViews() {
	}
}
