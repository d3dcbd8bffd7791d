/*
 * Shows the signed-in user's avatar, nickname and signature, read from OuerApplication.mUser, and
 * lets the user change each of them or exit. Tapping the nickname or the signature opens a
 * separate editing activity. Tapping the avatar opens an album picker whose result comes back
 * through onActivityResult. The chosen image is then shrunk, shown locally, uploaded, and the
 * returned id is sent to the server as the new avatar. One WaitingDialog stays on screen across
 * both network steps, and a USER_INFO_UPDATE broadcast refills the views from the global user.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.UploadImageVO;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.ExitDialog;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;

/**
 * 个人信息界面
 * <p>
 * <p>
 * 
 */
public class UserInfoActivity extends BaseBindOrLoginActivity {

    private Button exitBtn;
    private ImageView avatraIv;
    private TextView nickTv;
    private TextView signTv;

    /**
     * Created in uploadAvatraToQiNiu and kept open until updateAvatraToServer finishes, so one
     * dialog covers both requests.
     */
    private WaitingDialog dialog;

    /**
     * Re-read from OuerApplication.mUser each time fillViews runs.
     */
    private User user;

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic, new BaseTopFragmentActivity.OnLeftListener() {

            @Override
            public void onLeft() {
                finish();
            }
        });
        showTitle(R.string.userinfo_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // When this action arrives, onReceive refills the views from the global user.
        registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_INFO_UPDATE");
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_INFO_UPDATE".equals(action)) {
            fillViews();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initViews() {
        exitBtn = (Button) findViewById(R.id.exit_btn);
        avatraIv = (ImageView) findViewById(R.id.avatra_iv);
        nickTv = (TextView) findViewById(R.id.nick_tv);
        signTv = (TextView) findViewById(R.id.sign_tv);

        initListeners();
        fillViews();
    }

    @Override
    protected void fillViews() {
        // A null user leaves the views showing whatever they had before.
        user = OuerApplication.mUser;
        if (user != null) {
            OuerApplication.mImageLoader.displayImage(user.getAvatar(), avatraIv,
                    OuerApplication.mAvatarOptions);
            nickTv.setText(user.getNick());
            signTv.setText(user.getSign());
        }
    }

    private void initListeners() {
        avatraIv.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        signTv.setOnClickListener(this);
        nickTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are matched here.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        case R.id.avatra_iv:
            // The picked images come back through onActivityResult, which does not check the
            // request code. So any OK result carrying "imgUris" is treated as a new avatar.
            OuerDispatcher.goAlbumPictureActivity(this, true, 200, 200, true,
                    false, 1, false, null, 0);
            break;
        case R.id.nick_tv:
            OuerDispatcher.goUserUpdateNickActivity(this);
            break;
        case R.id.sign_tv:
            OuerDispatcher.goUserUpdateSignActivity(this);
            break;
        case R.id.exit_btn:
            exit();
            break;
        default:
            break;
        }
    }

    private void exit() {
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first picked image is used; an empty or missing list does nothing.
            ArrayList<String> uris = data.getStringArrayListExtra("imgUris");
            if (ListUtil.isNotEmpty(uris)) {
                updateAvatra(uris.get(0));
            }
        }
    }

    private void updateAvatra(String imagePath) {
        // The path is replaced with the one OuerUtil.getSmallImagePath returns, and both the local
        // preview and the upload use it.
        imagePath = OuerUtil.getSmallImagePath(this, imagePath);
        String showImagePath = "file://" + imagePath;
        ImageLoader.getInstance().displayImage(showImagePath, avatraIv,
                OuerApplication.mAvatarOptions);
        uploadAvatraToQiNiu(imagePath);
    }

    /**
     * Shows a new waiting dialog when the upload starts. If the upload returns an UploadImageVO,
     * the dialog stays open and the avatar update is chained. If the result is empty or fails, a
     * failure toast is shown and the dialog is dismissed.
     */
    protected void uploadAvatraToQiNiu(final String imagePath) {
        dialog = new WaitingDialog(this, R.string.user_update_avatar);
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(imagePath);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture
                .uploadImage(fileList, new OuerFutureListener(this) {

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        dialog.show();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        UploadImageVO uploadImageVO = (UploadImageVO) result
                                .getAttach();
                        if (uploadImageVO != null) {
                            // The uploaded image's id is what gets sent as the avatar key.
                            updateAvatraToServer(uploadImageVO.getId(),
                                    uploadImageVO.getUrl());
                        } else {
                            OuerUtil.toast(UserInfoActivity.this,
                                    R.string.user_update_failure);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(UserInfoActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(UserInfoActivity.this,
                                    R.string.user_update_failure);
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

    protected void updateAvatraToServer(final String avatraKey,
            final String avatraUrl) {
        // Creates the dialog when this method runs without a prior upload.
        if (dialog == null) {
            dialog = new WaitingDialog(this, R.string.user_update_avatar);
        }
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.updateAvatra(avatraKey,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        // After an upload the dialog is already showing, so it is only shown if it
                        // is not.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // Success only closes the dialog; no local field or view is changed here.
                        dialog.dismiss();
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Exception ex = result.getException();
                        if (ex instanceof OuerException) {
                            OuerUtil.toast(UserInfoActivity.this, ex.getMessage());
                        } else {
                            OuerUtil.toast(UserInfoActivity.this,
                                    R.string.user_update_failure);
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
