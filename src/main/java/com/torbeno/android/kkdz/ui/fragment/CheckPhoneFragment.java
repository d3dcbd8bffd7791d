/*
 * Verifies a phone number by SMS before registration or a password reset. getCode checks the typed
 * number, stores it in smsPhone and requests a code. When that request succeeds, a 60-step
 * countdown on the counter text blocks further requests. checkCode proceeds only while the typed
 * number still equals smsPhone. It then checks the code, and if the server confirms it, stores the
 * code in smsCode and hands phone, code and type on. Both text watchers enable the next button
 * only when the phone passes ValidateUtil.isPhone and the code is non-blank.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;
import com.torbeno.android.kkdz.utils.ValidateUtil;

public class CheckPhoneFragment extends BaseFullFragment {
	private EditText mEtPhone;
	private EditText mEtCode;
	private TextView mTvCounter;

	/** 0，注册1，忘记密码 */
	private int type = 0;

	/**
	 * Number the last code was requested for. It is assigned in getCode before validation, and it
	 * stays null until the first request, so checkCode shows the resend toast for any number until
	 * a code has been asked for.
	 */
	private String smsPhone;
	/**
	 * Set only after the server confirms the code, right before next() passes it on.
	 */
	private String smsCode;

	/**
	 * Shared by getCode and checkCode, and each call replaces it with a new dialog; the listeners
	 * read the field, so they show and dismiss whichever dialog was created last.
	 */
	private WaitingDialog dialog;

	/**
	 * Countdown future. It stays null until the first successful code request, which is why
	 * cancelTimer checks it.
	 */
	private AgnettyFuture mTimerFuture;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Requires arguments to be set; Bundle.getInt returns 0 for a missing key, which selects
		// register mode.
		type = getArguments().getInt("checkphone_type");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_check_phone);
	}

	@Override
	protected void initViews() {
		mEtPhone = (EditText) findViewById(R.id.check_phone_id_phone);
		mEtCode = (EditText) findViewById(R.id.check_phone_id_code);
		mTvCounter = (TextView) findViewById(R.id.check_phone_id_counter);
		mTvCounter.setOnClickListener(this);

		TextView tvNext = (TextView) findViewById(R.id.check_phone_id_next);
		// Only the label depends on type; the button starts disabled until the watchers below
		// enable it.
		if (type == 0) {
			tvNext.setText(R.string.login_now_register);
		} else {
			tvNext.setText(R.string.common_next);
		}
		tvNext.setEnabled(false);
		tvNext.setOnClickListener(this);

		// Both watchers run the same test, so editing either field re-evaluates the pair; a valid
		// number with an empty code leaves the button disabled.
		mEtPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String phone = mEtPhone.getText().toString().trim();
				String code = mEtCode.getText().toString().trim();
				if (ValidateUtil.isPhone(phone) && StringUtil.isNotBlank(code)) {
					tvNext.setEnabled(true);
				} else {
					tvNext.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		mEtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String phone = mEtPhone.getText().toString().trim();
				String code = mEtCode.getText().toString().trim();
				if (ValidateUtil.isPhone(phone) && StringUtil.isNotBlank(code)) {
					tvNext.setEnabled(true);
				} else {
					tvNext.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus and the keyboard return to the phone field every time the fragment resumes.
		mEtPhone.requestFocus();
		OuerUtil.showInputManager(getActivity());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.check_phone_id_counter:
			getCode();
			break;
		case R.id.check_phone_id_next:
			checkCode();
			break;
		default:
			break;
		}
	}

	private void next() {
		OuerUtil.hideInputManager(getActivity());
		OuerDispatcher.goRegisterFragment(getBaseFragmentActivity(), smsPhone, smsCode, type);
	}

	private void getCode() {
		dialog = new WaitingDialog(getActivity(), R.string.register_send_coding);
		// Assigned before validation, so an empty or invalid entry also overwrites the previous
		// smsPhone.
		smsPhone = mEtPhone.getText().toString().trim();
		if (StringUtil.isBlank(smsPhone)) {
			OuerUtil.toast(getActivity(), R.string.check_phone_empty);
			mEtPhone.requestFocus();
		} else if (!ValidateUtil.isPhone(smsPhone)) {
			OuerUtil.toast(getActivity(), R.string.check_phone_error);
			mEtPhone.requestFocus();
		} else {
			AgnettyFuture future = OuerApplication.mOuerFuture.registerSms(smsPhone, type, new OuerFutureListener(getActivity()) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					dialog.show();
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					// 发送验证码
					startTimer();
					dialog.dismiss();
					OuerUtil.toast(getActivity(), R.string.check_phone_code_success);
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					dialog.dismiss();
					// The error path and the no-network path both restore the counter so the user
					// can ask again; cancelTimer works even if no countdown ever started.
					mTvCounter.setEnabled(true);
					mTvCounter.setClickable(true);
					cancelTimer();
					Exception ex = result.getException();
					if (ex instanceof OuerException) {
						OuerUtil.toast(getActivity(), ex.getMessage());
					} else {
						OuerUtil.toast(getActivity(), R.string.check_phone_code_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					dialog.dismiss();
					mTvCounter.setEnabled(true);
					mTvCounter.setClickable(true);
					cancelTimer();
				}

			});

			attachDestroyFutures(future);
		}
	}

	private void checkCode() {
		dialog = new WaitingDialog(getActivity(), R.string.register_check_codeing);
		final String currentPhone = mEtPhone.getText().toString().trim();
		final String code = mEtCode.getText().toString().trim();
		if (StringUtil.isBlank(currentPhone)) {
			OuerUtil.toast(getActivity(), R.string.check_phone_empty);
			mEtPhone.requestFocus();
		} else if (!ValidateUtil.isPhone(currentPhone)) {
			OuerUtil.toast(getActivity(), R.string.check_phone_error);
			mEtPhone.requestFocus();
		} else if (!currentPhone.equals(smsPhone)) {
			OuerUtil.toast(getActivity(), R.string.check_phone_resendsms);
			mEtPhone.requestFocus();
		} else {
			AgnettyFuture future = OuerApplication.mOuerFuture.checkCode(currentPhone, code, type, new OuerFutureListener(getActivity()) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					dialog.show();
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					dialog.dismiss();
					// The attach is unboxed as a Boolean. False means the server answered but
					// rejected the code, which is handled apart from an exception.
					boolean success = (Boolean) result.getAttach();
					if (success) {
						// Stored before next() because next() forwards smsCode.
						smsCode = code;
						next();
					} else {
						OuerUtil.toast(getActivity(), R.string.check_phone_check_failure);
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					dialog.dismiss();
					Exception ex = result.getException();
					if (ex instanceof OuerException) {
						OuerUtil.toast(getActivity(), ex.getMessage());
					} else {
						OuerUtil.toast(getActivity(), R.string.check_phone_check_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					dialog.dismiss();
				}

			});
			attachDestroyFutures(future);

		}
	}

	private void startTimer() {
		mTvCounter.setEnabled(false);
		mTvCounter.setClickable(false);
		// The tag carries the remaining count from one tick to the next.
		mTvCounter.setTag(60);
		// Scheduled with 0, 1000 and 60; the listener treats every onComplete call as one tick.
		mTimerFuture = OuerApplication.mOuerFuture.schedule(0, 1000, 60, new OuerFutureListener(getActivity()) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				// Each call shows the tag value and decrements it. The first shows 60 and stores
				// 59, and the call after 2 is shown finds 1 and restores the get-code text,
				// re-enables the counter and resets the tag to 60, so 1 is never displayed.
				int time = (Integer) mTvCounter.getTag();
				if (time == 1) {
					mTvCounter.setText(R.string.check_phone_get_code);
					mTvCounter.setEnabled(true);
					mTvCounter.setClickable(true);
					mTvCounter.setTag(60);
				} else {
					mTvCounter.setText(getString(R.string.check_phone_remaind_second, time));
					mTvCounter.setTag(time - 1);
				}
			}

		});
		attachDestroyFutures(mTimerFuture);
	}

	/**
	 * Puts the counter into the same state the last tick leaves it in, so a reset and a finished
	 * countdown look alike.
	 */
	private void cancelTimer() {
		if (mTimerFuture != null) {
			mTimerFuture.cancel();
		}
		mTvCounter.setText(R.string.check_phone_get_code);
		mTvCounter.setEnabled(true);
		mTvCounter.setClickable(true);
		mTvCounter.setTag(60);
	}
}
