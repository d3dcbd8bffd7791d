/*
 * Phone-and-password login screen. Both text fields feed one shared watcher that enables the login
 * button and shows a tip. The button sends a login request through the app's future and shows a
 * waiting dialog until the request ends. On success the screen finishes. It also finishes when the
 * logged-in broadcast arrives, so a login completed by whatever sends that broadcast closes it
 * too. The social buttons call binding methods inherited from the base class, and the top bar's
 * right text opens registration.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.LoginReq;
import com.torbeno.android.kkdz.data.enums.EAccountType;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class LoginActivity extends BaseBindOrLoginActivity implements View.OnClickListener {

	private EditText phoneEt;
	private EditText passEt;
	private TextView tipTv;
	private Button loginBtn;
	private TextView agreementTv;

	private WaitingDialog dialog;

	/**
	 * Limits the text watcher checks against raw field length: the phone must be exactly 11
	 * characters and the password 6 to 12 inclusive.
	 */
	private final int PHONE_LENGTH = 11;
	private final int PASS_MIN_LENGTH = 6;
	private final int PASS_MAX_LENGTH = 12;

	@Override
	protected void initTop() {
		showTitle(R.string.login_login);
		showLeft(R.drawable.common_left_arrow_ic);
		showRightTxt(R.string.login_register, new BaseTopFragmentActivity.OnRightListener() {

			@Override
			public void onRight() {
				OuerDispatcher.goRegisterActivity(LoginActivity.this);
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		phoneEt = (EditText) findViewById(R.id.phone_et);
		passEt = (EditText) findViewById(R.id.pass_et);
		tipTv = (TextView) findViewById(R.id.login_id_tip);
		loginBtn = (Button) findViewById(R.id.login_btn);
		agreementTv = (TextView) findViewById(R.id.agreement_tv);
		// The bitwise OR keeps the view's existing paint flags and only adds the underline.
		agreementTv.setPaintFlags(agreementTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		initListeners();
	}

	private void initListeners() {
		phoneEt.addTextChangedListener(textWatcher);
		passEt.addTextChangedListener(textWatcher);
		findViewById(R.id.login_id_sina).setOnClickListener(this);
		findViewById(R.id.login_id_qq).setOnClickListener(this);
		findViewById(R.id.login_id_wechat).setOnClickListener(this);
		findViewById(R.id.login_forgot_pass).setOnClickListener(this);
		agreementTv.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		// Paired with the unregister in onDestroy; while it is registered, onReceive finishes this
		// screen when that action arrives.
		registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");
	}

	@Override
	public void onReceive(Intent intent) {
		super.onReceive(intent);
		String action = intent.getAction();
		if ("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION".equals(action)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.login_id_sina://新浪微博登录
				bindSina();
				break;
			case R.id.login_id_qq://QQ
				bindQQ();
				break;
			case R.id.login_id_wechat://微信
				bindWechat();
				break;
			case R.id.login_forgot_pass://忘记密码
				OuerDispatcher.goForgetPwdFragment(this);
				break;
			case R.id.login_btn:
				loginByPhone();
				break;
			case R.id.agreement_tv:
				OuerDispatcher.goWebActivity(this, getString(R.string.login_agreement), "http://www.app.example/register/agreement");
				break;
		}
	}

	@Override
	protected void fillViews() {
	}

	private void loginByPhone() {
		// Both values are trimmed before they are sent, while the watcher's length checks work on
		// the untrimmed text.
		String phone = phoneEt.getText().toString().trim();
		String pass = passEt.getText().toString().trim();

		// A new dialog is made for each attempt; the listener below shows it on start and
		// dismisses it on completion, exception or no network.
		dialog = new WaitingDialog(LoginActivity.this, R.string.login_logining);

		LoginReq req = new LoginReq();
		req.setType(EAccountType.ACCOUNT_TYPE_PHONE.getValue());
		req.setUserName(phone);
		req.setPassword(pass);

		AgnettyFuture future = OuerApplication.mOuerFuture.login(req, new OuerFutureListener(LoginActivity.this) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				dialog.show();
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				dialog.dismiss();
				// Success closes the login screen; the result itself is not read here.
				finish();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				dialog.dismiss();
				Exception ex = result.getException();
				// An OuerException's own message is shown as it is; any other exception gets the
				// generic login failure text.
				if (ex instanceof OuerException) {
					OuerUtil.toast(LoginActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(LoginActivity.this, R.string.login_login_failure);
				}
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				// Only the dialog is dismissed here; no toast is added beyond whatever the base
				// listener does.
				dialog.dismiss();
			}

		});
		attachDestroyFutures(future);
	}

	/**
	 * Shared by both fields, so it ignores the Editable it is given and re-reads both fields after
	 * every change to either one.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: an 11-character phone with an 8-character password enables the button and
			// hides the tip; a 10-character phone disables it whatever the password is.
			if (phoneEt.getText().length() == PHONE_LENGTH && passEt.getText().length() >= PASS_MIN_LENGTH && passEt.getText().length() <= PASS_MAX_LENGTH) {
				loginBtn.setEnabled(true);
				tipTv.setVisibility(View.GONE);
			} else {
				tipTv.setVisibility(View.VISIBLE);
				loginBtn.setEnabled(false);
				// Tips follow this order, so only the first problem shows: empty phone,
				// wrong-length phone, empty password, out-of-range password. These four cover
				// every case that reaches this branch. For example, a 5-character phone with an
				// empty password shows the wrong-length phone tip.
				if (phoneEt.getText().length() == 0) {
					tipTv.setText(R.string.login_phone_hint);
				} else if (phoneEt.getText().length() != PHONE_LENGTH) {
					tipTv.setText(R.string.login_right_phone_hint);
				} else if (passEt.getText().length() == 0) {
					tipTv.setText(R.string.login_passwd_hint);
				} else if (passEt.getText().length() < PASS_MIN_LENGTH || passEt.getText().length() > PASS_MAX_LENGTH) {
					tipTv.setText(R.string.login_passwd_error);
				}
			}
		}
	};
}
