/*
 * Drives the current user's profile tab from the global OuerApplication.mUser. fillViews() fills
 * in the avatar, nickname, signature and follower and following counts, or a logged-out
 * placeholder, and runs both at start-up and whenever a login, logout, not-logged-in or
 * user-info-update broadcast arrives. Taps are routed to other screens through OuerDispatcher. The
 * title bar carries a settings icon.
 */
package com.torbeno.android.kkdz.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragment;

public class UserFragment extends BaseTopFragment
{
    private ImageView avatraIv;
    private TextView  nameTv;
    private TextView  signTv;
    private TextView  myMessageTv;
    private TextView  myContributeTv;
    private TextView  myReviewTv;
    private TextView  myCollectionTv;
    private TextView  fansNumTv;
    private TextView  attentionNumTv;

    /**
     * Holds whatever OuerApplication.mUser was the last time fillViews ran. onClick reads the
     * global directly, not this field.
     */
    private User      user;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        // These four actions are the ones onReceive checks. Each of them leads to a fresh
        // fillViews from the global user.
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION");
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION");
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION");
        this.registerAction("com.torbeno.android.kkdz.BROADCAST_ACTION.USER_INFO_UPDATE");
    }

    @Override
    protected void onReceive(Intent intent)
    {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.torbeno.android.kkdz.BROADCAST_ACTION.LOGINED_ACTION".equals(action) || "com.torbeno.android.kkdz.BROADCAST_ACTION.LOGOUT_ACTION".equals(action) || "com.torbeno.android.kkdz.BROADCAST_ACTION.UNLOGINED_ACTION".equals(action)
                        || "com.torbeno.android.kkdz.BROADCAST_ACTION.USER_INFO_UPDATE".equals(action))
        {
            // The view is rebuilt from the global user, not from the intent, so any of the four
            // actions gives the same result.
            fillViews();
        }
    }

    @Override
    protected void initTop()
    {
        this.showTitle(R.string.user_mine_title);
        // The settings icon in the title bar opens the settings screen whether or not anyone is
        // logged in.
        this.showRightImg(R.drawable.ic_setting, new BaseTopFragment.OnRightListener()
        {
            @Override
            public void onRight()
            {
                OuerDispatcher.goSettingActivity(getActivity());
            }
        });
    }

    @Override
    protected void initLayout()
    {
        this.setContentView(R.layout.fragment_user);
    }

    @Override
    protected void initViews()
    {
        avatraIv = (ImageView) this.findViewById(R.id.avatra_iv);
        nameTv = (TextView) this.findViewById(R.id.name_tv);
        signTv = (TextView) this.findViewById(R.id.sign_tv);
        myMessageTv = (TextView) this.findViewById(R.id.my_message_tv);
        myContributeTv = (TextView) this.findViewById(R.id.my_contribute_tv);
        myReviewTv = (TextView) this.findViewById(R.id.my_review_tv);
        myCollectionTv = (TextView) this.findViewById(R.id.my_collection_tv);
        fansNumTv = (TextView) this.findViewById(R.id.fans_num_tv);
        attentionNumTv = (TextView) this.findViewById(R.id.attention_num_tv);

        // Runs after every view has been looked up, because both calls use the fields assigned
        // above.
        this.initListener();
        this.fillViews();
    }

    private void fillViews()
    {
        // The global user is read again on each call, so a broadcast only needs to arrive after
        // mUser has been changed.
        user = OuerApplication.mUser;

        if (user != null)
        {
            // A blank avatar URL falls back to the default drawable. That fallback also replaces
            // an image left by a previous user.
            if (StringUtil.isNotBlank(user.getAvatar()))
            {
                OuerApplication.mImageLoader.displayImage(user.getAvatar(), avatraIv, OuerApplication.mAvatarOptions);
            }
            else
            {
                avatraIv.setImageResource(R.drawable.default_avatar_ic);
            }

            nameTv.setText(user.getNick());
            signTv.setText(user.getSign());
            // Set visible again here because an earlier logged-out fill may have hidden the
            // signature.
            signTv.setVisibility(View.VISIBLE);
            fansNumTv.setText(String.valueOf(user.getFansNum()));
            attentionNumTv.setText(String.valueOf(user.getFollowNum()));
        }
        else
        {
            avatraIv.setImageResource(R.drawable.default_avatar_ic);
            nameTv.setText(R.string.user_not_login);
            // INVISIBLE keeps the signature's space in the layout, so the other views do not move
            // between the two states.
            signTv.setVisibility(View.INVISIBLE);
            fansNumTv.setText(String.valueOf(0));
            attentionNumTv.setText(String.valueOf(0));
        }

    }

    private void initListener()
    {
        // This fragment itself is the click listener for all seven views, and onClick tells them
        // apart by view id.
        signTv.setOnClickListener(this);
        nameTv.setOnClickListener(this);
        avatraIv.setOnClickListener(this);
        myMessageTv.setOnClickListener(this);
        myContributeTv.setOnClickListener(this);
        myReviewTv.setOnClickListener(this);
        myCollectionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The base class's onClick runs first for every click, before the switch.
        super.onClick(v);
        int id = v.getId();
        switch (id)
        {
        case R.id.avatra_iv:
        case R.id.sign_tv:
        case R.id.name_tv:
            // The avatar, signature and name share this check: with no user logged in they open
            // login, otherwise they open the user-info screen.
            if (OuerApplication.mUser == null)
            {
                OuerDispatcher.goLoginActivity(getActivity(), false);
            }
            else
            {
                OuerDispatcher.goUserInfoActivity(getActivity());
            }
            break;
        // The four entries from here down open their screens without checking whether a user is
        // logged in.
        case R.id.my_message_tv:
            OuerDispatcher.goMineMessageActivity(getActivity());
            break;
        case R.id.my_contribute_tv:
            OuerDispatcher.goMineTopicActivity(getActivity());
            break;
        case R.id.my_review_tv:
            OuerDispatcher.goMineReviewActivity(getActivity());
            break;
        case R.id.my_collection_tv:
            OuerDispatcher.goCollectionActivity(getActivity());
            break;

        }
    }

}
