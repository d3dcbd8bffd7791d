/*
 * Lets the user write a comment on the topic passed in the starting intent, with a live length
 * counter and toggles for sharing to QQ, Sina and WeChat. Sending posts the trimmed text. On
 * success, the returned topic takes local data from the passed topic and is saved through
 * TopicDao; the topic and the new comment are then broadcast locally before the screen closes.
 * Each share toggle reads and writes its on/off state in ShareManager. Turning a toggle on needs a
 * valid session token from the base class; otherwise that service's bind flow starts.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.TopicCommentReq;
import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.MineComment;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.db.DaoFactory;
import com.torbeno.android.kkdz.data.db.dao.TopicDao;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;

public class CommentActivity extends BaseBindOrLoginActivity {

	/**
	 * Only feeds the counter text; nothing in this class limits input to this length.
	 */
	private final int MAX_LENGTH = 140;

	private EditText contentEt;

	private TextView contentNumTv;

	private ImageButton bindQQIbtn;
	private ImageButton bindSinaIbtn;
	private ImageButton bindRenRenIbtn;
	private ImageButton bindWeixinIbtn;

	/**
	 * Read from the intent extra "topic" in init; sendComment dereferences it, so it must be
	 * present.
	 */
	private Topic topic;

	private TopicDao topicDao;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		topic = (Topic) getIntent().getSerializableExtra("topic");
		topicDao = DaoFactory.getInstance(this).getmTopicDao();
	}

	@Override
	protected void initTop() {
		showLeft(R.drawable.common_left_arrow_ic, new BaseTopFragmentActivity.OnLeftListener() {

			@Override
			public void onLeft() {
				finish();
			}
		});
		showTitle(R.string.comment_title);
		showRightTxt(R.string.comment_send, new BaseTopFragmentActivity.OnRightListener() {

			@Override
			public void onRight() {
				sendComment();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_comment);
	}

	protected void initViews() {
		contentEt = (EditText) findViewById(R.id.content_et);
		contentNumTv = (TextView) findViewById(R.id.content_num_tv);
		bindQQIbtn = (ImageButton) findViewById(R.id.bind_qq_ibtn);

		bindSinaIbtn = (ImageButton) findViewById(R.id.bind_sina_ibtn);
		bindRenRenIbtn = (ImageButton) findViewById(R.id.bind_renren_ibtn);
		bindWeixinIbtn = (ImageButton) findViewById(R.id.bind_weixin_ibtn);

		initListeners();
		fillViews();
	}

	private void initListeners() {
		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				int count = s.length();
				// Shows the current length against the maximum; for example, 23 characters gives
				// "23/140". The count includes surrounding spaces, which sendComment trims before
				// sending.
				contentNumTv.setText(count + "/" + MAX_LENGTH);
			}
		});
		bindQQIbtn.setOnClickListener(this);
		bindSinaIbtn.setOnClickListener(this);
		bindRenRenIbtn.setOnClickListener(this);
		bindWeixinIbtn.setOnClickListener(this);
	}

	protected void sendComment() {
		String comment = contentEt.getText().toString().trim();
		// Blank or whitespace-only text stops with a tip and sends no request.
		if (StringUtil.isBlank(comment)) {
			OuerUtil.toast(this, R.string.comment_empty_tip);
			return;
		}

		TopicCommentReq req = new TopicCommentReq();
		req.setId(topic.getId());
		req.setContent(comment);

		// Shown when the request starts and dismissed in each of the three ending callbacks.
		final WaitingDialog dialog = new WaitingDialog(this, R.string.comment_sending);

		AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicComment(req, new OuerFutureListener(this) {

			public void onStart(AgnettyResult result) {
				super.onStart(result);
				
				dialog.show();
			}

			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				MineComment mineComment = (MineComment) result.getAttach();

				if (mineComment != null) {
					// Local data from the passed topic is merged into the returned one before
					// saving, so the stored row keeps both.
					mineComment.getTopic().copyOfLocalData(topic);
					topicDao.updateRelationTopicBaseData(mineComment.getTopic());

					// The topic goes out under the same topic-changed action that
					// CollectionActivity sends; the comment goes out under a separate comment-add
					// action.
					sendBroadcast(mineComment.getTopic());
					sendBroadcast(mineComment.getComment());

					// Only the Sina toggle's state is passed; the other share flags are always
					// false here.
					share(mineComment.getTopic().getContent(), mineComment.getTopic().getShareUrl(), mineComment.getTopic().getImage(), false, bindSinaIbtn.isSelected(), false);
				}

				// With a null reply the screen still closes, but nothing is saved, broadcast or
				// shared.
				dialog.dismiss();
				finish();
			}

			public void onException(AgnettyResult result) {
				super.onException(result);
				Exception ex = result.getException();
				if (ex instanceof OuerException) {
					OuerUtil.toast(CommentActivity.this, ex.getMessage());
				} else {
					OuerUtil.toast(CommentActivity.this, R.string.comment_send_failure);
				}

				dialog.dismiss();
			}

			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);

				dialog.dismiss();
			}
		});
		attachDestroyFutures(agnettyFuture);
	}

	private void sendBroadcast(Topic topic) {
		Intent intent = new Intent();
		intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_CHANGED_ACTION");
		intent.putExtra("topic", topic);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendBroadcast(Comment comment) {
		Intent intent = new Intent();
		intent.setAction("com.torbeno.android.kkdz.BROADCAST_ACTION.TOPIC_COMMENT_ADD_ACTION");
		intent.putExtra("comment", comment);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.bind_qq_ibtn:
			if (bindQQIbtn.isSelected()) {
				bindQQIbtn.setSelected(bindQQIbtn.isSelected() ? false : true);
				ShareManager.getInstance().setQQShare(bindQQIbtn.isSelected());
			} else {
				if (mQQAccessToken.isSessionValid()) {
					bindQQIbtn.setSelected(bindQQIbtn.isSelected() ? false : true);
					ShareManager.getInstance().setQQShare(bindQQIbtn.isSelected());
				} else {
					bindQQ();
				}
			}
			break;

		case R.id.bind_sina_ibtn:
			if (bindSinaIbtn.isSelected()) {
				bindSinaIbtn.setSelected(bindSinaIbtn.isSelected() ? false : true);
				ShareManager.getInstance().setSinaShare(bindSinaIbtn.isSelected());
			} else {
				if (mSinaAccessToken.isSessionValid()) {
					bindSinaIbtn.setSelected(bindSinaIbtn.isSelected() ? false : true);
					ShareManager.getInstance().setSinaShare(bindSinaIbtn.isSelected());
				} else {
					bindSina();
				}
			}
			break;

		case R.id.bind_weixin_ibtn:
			if (bindWeixinIbtn.isSelected()) {
				bindWeixinIbtn.setSelected(bindWeixinIbtn.isSelected() ? false : true);
				ShareManager.getInstance().setWechatShare(bindWeixinIbtn.isSelected());
			} else {
				if (mWeiXinAccessToken.isSessionValid()) {
					bindWeixinIbtn.setSelected(bindWeixinIbtn.isSelected() ? false : true);
					ShareManager.getInstance().setWechatShare(bindWeixinIbtn.isSelected());
				} else {
					bindWechat();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> uris = data.getStringArrayListExtra("imgUris");
				if (ListUtil.isNotEmpty(uris)) {
					String uri = uris.get(0);
				}
			}
		}
	}

	@Override
	protected void fillViews() {
		bindQQIbtn.setSelected(ShareManager.getInstance().isQQShareOpen());
		bindSinaIbtn.setSelected(ShareManager.getInstance().isSinaShareOpen());
		bindWeixinIbtn.setSelected(ShareManager.getInstance().isWechatShareOpen());
	}

}
