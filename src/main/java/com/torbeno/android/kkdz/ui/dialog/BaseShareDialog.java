/*
 * Holds the shared logic for share dialogs. The subclass supplies the layout; initViews finds five
 * share buttons and binds all of them to one click listener. A click dismisses the dialog and maps
 * the clicked view's id to a ShareManager.ShareType. It then asks the singleton ShareManager to
 * share the current ShareContent, and a false result shows a failure toast. The content is passed
 * in at construction and can be replaced with setShareContent at any time before a button is
 * pressed.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * 使用须知：初始化时传入ShareContent
 */
public abstract class BaseShareDialog extends BaseDialog {

    protected Button mWeixinBtn;

    protected Button mFriendsBtn;

    protected Button mWeiboBtn;

    protected Button mQQBtn;

    protected Button mQzoneBtn;

    protected Activity mActivity;

    /**
     * Obtained once from ShareManager.getInstance() in the constructor.
     */
    protected ShareManager shareManager;

    /**
     * Read at click time, so a later setShareContent call changes what gets shared.
     */
    protected ShareManager.ShareContent mShareContent;

    public BaseShareDialog(Activity context, int styleId, ShareManager.ShareContent shareContent) {
        super(context, styleId);
        mActivity = context;
        mShareContent = shareContent;
        shareManager = ShareManager.getInstance();
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * initListeners is called last and needs every button found. A subclass with its own views
     * must do its lookups before calling this, as ShareDialog does.
     */
    @Override
    public void initViews() {
        mWeixinBtn = (Button) findViewById(R.id.dialog_share_webchat_session_btn);
        mFriendsBtn = (Button) findViewById(R.id.dialog_share_webchat_friends_btn);
        mWeiboBtn = (Button) findViewById(R.id.dialog_share_sina_btn);
        mQQBtn = (Button) findViewById(R.id.dialog_share_qq_btn);
        mQzoneBtn = (Button) findViewById(R.id.dialog_share_qzone_btn);
        initListeners();
    }

    public void setShareContent(ShareManager.ShareContent shareContent){
        mShareContent=shareContent;
    }
    
    @Override
    public void initListeners() {
        mWeixinBtn.setOnClickListener(shareClickListener);
        mFriendsBtn.setOnClickListener(shareClickListener);
        mWeiboBtn.setOnClickListener(shareClickListener);
        mQQBtn.setOnClickListener(shareClickListener);
        mQzoneBtn.setOnClickListener(shareClickListener);
    }

    /**
     * One listener serves all five buttons and tells them apart by view id.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The dialog is dismissed before sharing, whatever the outcome.
            dismiss();
            boolean shareOk = false;
            switch (id) {
            case R.id.dialog_share_webchat_session_btn:
                shareOk = shareManager.share(mActivity, mShareContent, ShareManager.ShareType.WEI_XIN);
                break;
            case R.id.dialog_share_webchat_friends_btn:
                shareOk = shareManager.share(mActivity, mShareContent, ShareManager.ShareType.WEI_XIN_FRIEND);
                break;
            case R.id.dialog_share_sina_btn:
                shareOk = shareManager.share(mActivity, mShareContent, ShareManager.ShareType.SINA);
                break;
            case R.id.dialog_share_qq_btn:
                shareOk = shareManager.share(mActivity, mShareContent, ShareManager.ShareType.QQ);
                break;
            case R.id.dialog_share_qzone_btn:
                shareOk = shareManager.share(mActivity, mShareContent, ShareManager.ShareType.QZONG);
                break;
            // An unknown id leaves shareOk false, so it also produces the failure toast.
            default:
                break;
            }
            
            if(!shareOk) {
                OuerUtil.toast(mActivity, R.string.share_failed);
            }
        }
    };
}
