/*
 * Final step after phone verification: it collects a password twice and submits it for
 * registration or a password reset. Phone, code and type come from the arguments. The watchers
 * enable the confirm button only when both trimmed entries are 6 to 12 characters long, and show a
 * tip otherwise; equality is checked only on click. registerOrForgot sends the MD5 of the password
 * along with phone, code and type, and finishes the hosting activity on success.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseFullFragment;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class RegisterFragment extends BaseFullFragment {
	private String mPhone;
	private String mCode;
	private EditText mEtPwd;
	private EditText mEtRepwd;
	private TextView mtvTip;
	// 0，注册1，忘记密码
	private int type;
	private WaitingDialog dialog;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// Arguments must hold phone, code and checkphone_type; type also picks the success and
		// failure messages below.
		mPhone = getArguments().getString("phone");
		mCode = getArguments().getString("code");
		type = getArguments().getInt("checkphone_type");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_register);
	}

	@Override
	protected void initViews() {
		final Button btnOk = (Button) findViewById(R.id.register_id_ensure);
		// Starts disabled until both fields pass the length test in the watchers.
		btnOk.setEnabled(false);
		btnOk.setOnClickListener(this);
		mEtPwd = (EditText) findViewById(R.id.register_id_pwd);
		mEtRepwd = (EditText) findViewById(R.id.register_id_repwd);
		mtvTip = (TextView) findViewById(R.id.register_id_tip);
		mEtPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String pwd = mEtPwd.getText().toString().trim();
				String repwd = mEtRepwd.getText().toString().trim();
				// Lengths are measured on trimmed text, so leading and trailing spaces don't count
				// toward the 6 to 12 range.
				if (StringUtil.isNotBlank(pwd) && pwd.length() >= 6 && pwd.length() <= 12 && StringUtil.isNotBlank(repwd) && repwd.length() >= 6 && repwd.length() <= 12) {
					btnOk.setEnabled(true);
					mtvTip.setVisibility(View.GONE);
				} else {
					btnOk.setEnabled(false);
					mtvTip.setVisibility(View.VISIBLE);
					// The tip looks only at the first field's length. A pwd of "abc" shows the
					// too-short text and a 13-character pwd shows the login_passwd_error text. A
					// pwd "abcdef" with repwd "ab" falls to the last branch and shows the unequal
					// text.
					if(pwd.length()<6){
						mtvTip.setText(R.string.register_pwd_size_toolow);
					}else if(pwd.length()>12){
						mtvTip.setText(R.string.login_passwd_error);
					}else{
						mtvTip.setText(R.string.register_pwd_repwd_unequal);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// Same test as the first watcher, so typing in either field updates both the button and
		// the tip.
		mEtRepwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String pwd = mEtPwd.getText().toString().trim();
				String repwd = mEtRepwd.getText().toString().trim();
				if (StringUtil.isNotBlank(pwd) && pwd.length() >= 6 && pwd.length() <= 12 && StringUtil.isNotBlank(repwd) && repwd.length() >= 6 && repwd.length() <= 12) {
					btnOk.setEnabled(true);
					mtvTip.setVisibility(View.GONE);
				} else {
					btnOk.setEnabled(false);
					mtvTip.setVisibility(View.VISIBLE);
					if(pwd.length()<6){
						mtvTip.setText(R.string.register_pwd_size_toolow);
					}else if(pwd.length()>12){
						mtvTip.setText(R.string.login_passwd_error);
					}else{
						mtvTip.setText(R.string.register_pwd_repwd_unequal);
					}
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
		mEtPwd.requestFocus();
		// Focus and the keyboard go to the first password field each time the fragment resumes.
		OuerUtil.showInputManager(getActivity());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_id_ensure:
			registerOrForgot();
			break;
		default:
			break;
		}
	}

	private void registerOrForgot() {
		final String pwd = mEtPwd.getText().toString().trim();
		final String repwd = mEtRepwd.getText().toString().trim();
		// Equality is checked here, not by the watchers. On a mismatch nothing is sent and focus
		// moves to the repeat field.
		if (pwd.equals(repwd)) {
			dialog = new WaitingDialog(getBaseFragmentActivity(), R.string.register_registering);
			// Only the MD5 of the trimmed password is passed to the request, never the plain text.
			AgnettyFuture future = OuerApplication.mOuerFuture.registerOrForgot(mPhone, MD5Util.getStringMD5(pwd), mCode, type, new OuerFutureListener(getActivity()) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					dialog.show();
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					dialog.cancel();
					// type 0 selects the register message; any other value selects the
					// forgot-password one.
					OuerUtil.toast(getActivity(), type == 0 ? R.string.register_success : R.string.forgot_success);
					// Finishing the activity ends the whole flow on success; failures leave the
					// user here to retry.
					getActivity().finish();
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					dialog.cancel();
					Exception ex = result.getException();
					if (ex instanceof OuerException) {
						OuerUtil.toast(getActivity(), ex.getMessage());
					} else {
						// An OuerException's own message is shown as is; any other exception falls
						// back to the message chosen by type.
						OuerUtil.toast(getActivity(), type == 0 ? R.string.register_failure : R.string.forgot_failure);
					}
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					// Beyond whatever the base listener does, this path only closes the dialog.
					dialog.cancel();
				}

			});
			attachDestroyFutures(future);
		} else {
			OuerUtil.toast(getActivity(), R.string.register_pwd_repwd_unequal);
			mEtRepwd.requestFocus();
		}
	}
}
