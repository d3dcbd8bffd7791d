/*
 * Lets the user edit their nickname. The field is prefilled from OuerApplication.mUser with the
 * cursor at the end. On confirm, the trimmed text is sent to the server only if it differs from
 * the current nickname, and the activity closes right away without waiting for the reply.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.widget.EditText;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;

/**
 * 用户个人信息：修改昵称
 * <p>
 * <p>
 * 
 */
public class UserUpdateNickActivity extends BaseTopActivity {

    private EditText nickEt;

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic, new OnLeftListener() {

            @Override
            public void onLeft() {
                finish();
            }
        });
        showTitle(R.string.userinfo_update_nick_title);
        showRightTxt(R.string.common_confirm, new OnRightListener() {

            @Override
            public void onRight() {
                // The request is started before finish(), and its completion does nothing beyond
                // the base listener.
                updateNick();
                finish();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_user_update_nick);
    }

    @Override
    protected void initViews() {
        nickEt = (EditText) findViewById(R.id.nick_et);
        // OuerApplication.mUser is used without a null check, so a user must be signed in before
        // this screen opens.
        String nick = OuerApplication.mUser.getNick();
        nickEt.setText(nick);
        nickEt.setSelection(nick == null ? 0 : nick.length());
    }

    private void updateNick() {
        String nick = nickEt.getText().toString().trim();
        // Unchanged text sends no request. If the current nickname is null, any text, even an
        // empty one, counts as changed and is sent.
        if (!nick.equals(OuerApplication.mUser.getNick())) {
            OuerApplication.mOuerFuture.updateNick(nick,
                    new OuerFutureListener(this) {
                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                        }
                    });
        }
    }
}
