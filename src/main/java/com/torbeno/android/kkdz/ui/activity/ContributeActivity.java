/*
 * Lets the user write a topic post with optional starting text, one optional picture and share
 * toggles, then submits it to the server. When launched with an Activity extra, the text is
 * prefilled with a formatted title, and the activity's related tags and papers are fetched in the
 * background. Submitting first uploads the picture if one was chosen and passes the returned image
 * id into the topic save request; without a picture the save runs directly. The dialog field is
 * shared so the upload and the save show one waiting period, and a successful save shares the
 * topic, opens it and closes this screen.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.req.ActivityReateReq;
import com.torbeno.android.kkdz.data.bean.req.TopicSaveReq;
import com.torbeno.android.kkdz.data.bean.table.Activity;
import com.torbeno.android.kkdz.data.bean.table.ActivityReate;
import com.torbeno.android.kkdz.data.bean.table.Paper;
import com.torbeno.android.kkdz.data.bean.table.Topic;
import com.torbeno.android.kkdz.data.bean.table.UploadImageVO;
import com.torbeno.android.kkdz.future.base.OuerException;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.share.ShareManager;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：投稿界面
 */
public class ContributeActivity extends BaseBindOrLoginActivity {
    
    private final String TAG = "ContributeActivity";
    
    private EditText contentEt;
    private TextView contentNumTv;
    private ImageView addPhotoIv;
    private ImageButton bindQQIbtn;
    private ImageButton bindSinaIbtn;
    private ImageButton bindRenRenIbtn;
    private ImageButton bindWeixinIbtn;
    
    private String imagePath;
    /**
     * Prefilled text built from the activity title; null when no activity was passed, and
     * submitting it unchanged counts as empty content.
     */
    private String title;
    /**
     * Paper returned by the picture picker along with the image; its tags are merged into the
     * topic's tags.
     */
    private Paper mPaper;
    private Activity mActivity;
    
    private ImageButton deleteImageIbtn;
    
    /**
     * Related data for the activity, filled asynchronously by getActivityDetails; null until that
     * request completes, and while null its tags and papers are simply absent.
     */
    private ActivityReate mActivityReate;
    
    /**
     * Upper bound shown in the character counter label.
     */
    private final int MAX_LENGTH = 300;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        // Optional launch extra; null leaves the screen in plain mode with no activity banner and
        // no title prefix.
        mActivity = (Activity) getIntent().getSerializableExtra("activity");
    }
    
    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.topic_contribute_title);
        showRightTxt(R.string.topic_contribute, new BaseTopFragmentActivity.OnRightListener() {
            
            @Override
            public void onRight() {
                String content = contentEt.getText().toString().trim();
                
                // Content counts as empty when it is blank after trimming or still equals the
                // prefilled title, for example when a screen opened for an activity is submitted
                // without editing the text.
                if( StringUtil.isBlank(content) || content.equals(title) ) {
                    OuerUtil.toast(ContributeActivity.this, R.string.topic_contribute_empty_tip);
                } else {
                    // A chosen picture must be uploaded first because the save request carries the
                    // uploaded image id, not the local path.
                    if( StringUtil.isNotBlank(imagePath) ) {
                        uploadImage();
                    } else {
                        sendTopic(null);
                    }
                }
            }
        });
    }
    
    /**
     * Waiting dialog shared by uploadImage and sendTopic so one dialog stays up across both
     * requests.
     */
    WaitingDialog dialog;
    
    /**
     * Uploads the single chosen picture, then continues with sendTopic from the completion
     * callback. On an error or no network it dismisses the dialog and stops. An OuerException
     * message is shown as is, while other errors get a generic failure toast.
     */
    protected void uploadImage() {
        dialog = new WaitingDialog(this, R.string.topic_sending);
        ArrayList<String> fileList = new ArrayList<String>();
        fileList.add(imagePath);
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.uploadImage(fileList, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                
                dialog.show();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                
                UploadImageVO uploadImageVO = (UploadImageVO)result.getAttach();
                // An upload with no attached result still goes on to the save, sending an empty
                // image list rather than null.
                List<String> imgs = new ArrayList<String>();
                if( uploadImageVO != null ) {
                    imgs.add(uploadImageVO.getId());
                }
                
                // The dialog is not dismissed here; sendTopic reuses it and shows it only if it is
                // not already visible.
                sendTopic(imgs);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                
                Exception ex = result.getException();
                if( ex instanceof OuerException ) {
                    OuerUtil.toast(ContributeActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ContributeActivity.this, R.string.topic_contribute_failure);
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

    /**
     * Builds and posts the topic save request; imgs is null for a text-only post, or holds the
     * uploaded image ids after an upload.
     */
    protected void sendTopic(List<String> imgs) {
        // Tags are the picked paper's tags followed by the activity's related tags; duplicates are
        // kept, and either source may be missing.
        List<String> tags = new ArrayList<String>();
        if( mPaper != null && mPaper.getTags() != null) {
            tags.addAll(mPaper.getTags());
        }
        if( mActivityReate != null && mActivityReate.getTags() != null ) {
            tags.addAll(mActivityReate.getTags());
        }
        
        String content = contentEt.getText().toString().trim();
        TopicSaveReq req = new TopicSaveReq();
        req.setContent(content);
        // A null activity id marks a topic that is not tied to any activity.
        req.setActivityId(mActivity == null ? null : mActivity.getId());
        req.setImgs(imgs);
        req.setTags(tags);
        
        // Created only when no upload ran first; otherwise the dialog from uploadImage is reused.
        if( dialog == null ) {
            dialog = new WaitingDialog(this, R.string.topic_sending);
        }
        
        req.preInit();
        
        AgnettyFuture agnettyFuture = OuerApplication.mOuerFuture.topicSave(req, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                
                // Avoids showing the dialog again when the upload step already showed it.
                if( !dialog.isShowing() ) {
                    dialog.show();
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                
                OuerUtil.toast(ContributeActivity.this, R.string.topic_contribute_success);
                Topic topic = (Topic) result.getAttach();
                
                // Only the current selection of bindSinaIbtn is passed through; the other share
                // flags are fixed to false here.
                share(topic.getContent(), topic.getShareUrl(), topic.getImage(), false, bindSinaIbtn.isSelected(), false);
                
                dialog.dismiss();
                
                // Opens the newly saved topic and finishes this form, so going back does not
                // return to the draft that was already submitted.
                OuerDispatcher.goTopicActivity(ContributeActivity.this, topic);
                finish();
                
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                
                Exception ex = result.getException();
                if( ex instanceof OuerException ) {
                    OuerUtil.toast(ContributeActivity.this, ex.getMessage());
                } else {
                    OuerUtil.toast(ContributeActivity.this, R.string.topic_contribute_failure);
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
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_contribute);
    }

    @Override
    protected void initViews() {
        contentEt = (EditText) findViewById(R.id.content_et);
        contentNumTv = (TextView) findViewById(R.id.content_num_tv);
        addPhotoIv = (ImageView) findViewById(R.id.add_photo_iv);
        
        bindQQIbtn = (ImageButton) findViewById(R.id.bind_qq_ibtn);
        bindSinaIbtn = (ImageButton) findViewById(R.id.bind_sina_ibtn);
        bindRenRenIbtn = (ImageButton) findViewById(R.id.bind_renren_ibtn);
        bindWeixinIbtn = (ImageButton) findViewById(R.id.bind_weixin_ibtn);
        
        deleteImageIbtn = (ImageButton) findViewById(R.id.delete_image_ibtn);
        
        // Banner root, shown only when the screen was launched for an activity.
        View viewRoot = findViewById(R.id.contribute_id_activity_root);
        
        if( mActivity != null ) {
            title = getString(R.string.home_activity_title, mActivity.getTitle());
            contentEt.setText(title);
            // Moves the cursor to the end of the prefilled title so typing continues after it.
            contentEt.setSelection(title.length());
            
            viewRoot.setVisibility(View.VISIBLE);
            
            TextView tvTitle = (TextView) findViewById(R.id.contribute_id_activity_title);
            tvTitle.setText(title);
        } else {
            viewRoot.setVisibility(View.GONE);
        }
        
        // Listeners and the share toggle states are set once all views are found, and then the
        // related-data request starts.
        initListeners();
        fillViews();
        
        getActivityDetails();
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
                // The counter shows the current length against MAX_LENGTH; for example, 12 typed
                // characters show as 12/300. The length itself is not limited here.
                int count = s.length();
                contentNumTv.setText(count + "/" + MAX_LENGTH);
            }
            
        });
        
        // These clicks go to onClick below, which switches on the view id.
        addPhotoIv.setOnClickListener(this);
        
        bindQQIbtn.setOnClickListener(this);
        bindSinaIbtn.setOnClickListener(this);
        bindRenRenIbtn.setOnClickListener(this);
        bindWeixinIbtn.setOnClickListener(this);
        
        deleteImageIbtn.setOnClickListener(this);
    }

    /**
     * 方法描述：点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // Each handled share toggle follows the same rule. A selected toggle is deselected and
        // that choice is saved. An unselected toggle starts the bind flow when its stored session
        // is not valid, and the toggle stays unselected. Otherwise the toggle is selected and the
        // choice is saved.
        switch (v.getId()) {
            case R.id.bind_qq_ibtn:
                if( bindQQIbtn.isSelected() ) {
                    // This branch already knows the toggle is selected, so the ternary always sets
                    // it to false and saves sharing as off.
                    bindQQIbtn.setSelected(bindQQIbtn.isSelected() ? false : true);
                    ShareManager.getInstance().setQQShare(bindQQIbtn.isSelected());
                } else {
                    if( !mQQAccessToken.isSessionValid() ) {
                        bindQQ();
                    } else {
                        bindQQIbtn.setSelected(bindQQIbtn.isSelected() ? false : true);
                        ShareManager.getInstance().setQQShare(bindQQIbtn.isSelected());
                    }
                }
                
                break;
                
            case R.id.bind_sina_ibtn:
                if( bindSinaIbtn.isSelected() ) {
                    bindSinaIbtn.setSelected(bindSinaIbtn.isSelected() ? false : true);
                    ShareManager.getInstance().setSinaShare(bindSinaIbtn.isSelected());
                } else {
                    if( !mSinaAccessToken.isSessionValid() ) {
                        bindSina();
                    } else {
                        bindSinaIbtn.setSelected(bindSinaIbtn.isSelected() ? false : true);
                        ShareManager.getInstance().setSinaShare(bindSinaIbtn.isSelected());
                    }
                }
                
                break;
                
            case R.id.bind_weixin_ibtn:
                if( bindWeixinIbtn.isSelected() ) {
                    bindWeixinIbtn.setSelected(bindWeixinIbtn.isSelected() ? false : true);
                    ShareManager.getInstance().setWechatShare(bindWeixinIbtn.isSelected());
                } else {
                    if( !mWeiXinAccessToken.isSessionValid() ) {
                        bindWechat();
                    } else {
                        bindWeixinIbtn.setSelected(bindWeixinIbtn.isSelected() ? false : true);
                        ShareManager.getInstance().setWechatShare(bindWeixinIbtn.isSelected());
                    }
                }
                
                break;
                
            case R.id.add_photo_iv:
                // With no picture yet, opens the album picker and hands it the activity's papers,
                // which are null if the related data has not arrived. With a picture, opens a
                // preview of it instead.
                if( StringUtil.isBlank(imagePath) ) {
                    ArrayList<Paper> list = null;
                    if( mActivityReate != null ) {
                        list = mActivityReate.getPapers();
                    }
                    OuerDispatcher.goAlbumPictureActivity(this, true, 800, 800, false, false, 1, true, list, 0);
                } else {
                    OuerDispatcher.goPictureActivity(this, imagePath, 0);
                }
                
                break;
                
            case R.id.delete_image_ibtn:
                clearImage();
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Resets the picture slot; the empty path makes the next submit skip the upload.
     */
    private void clearImage() {
        addPhotoIv.setImageResource(R.drawable.ic_add_photo);
        deleteImageIbtn.setVisibility(View.GONE);
        imagePath = "";
    }
    
    private void showImage(String imagePath, Paper paper) {
        mPaper = paper;
        String smallImagePath = OuerUtil.getSmallImagePath(this, imagePath);
        deleteImageIbtn.setVisibility(View.VISIBLE);
        this.imagePath = "file://" + smallImagePath;
        ImageLoader.getInstance().displayImage(imagePath, addPhotoIv, OuerApplication.mAvatarOptions);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a successful result with at least one URI changes the picture; only the first URI
        // is used, and the paper may be null.
        if( resultCode == RESULT_OK ) {
            ArrayList<String> uris = data.getStringArrayListExtra("imgUris");
            Paper paper = (Paper) data.getSerializableExtra("paper");
            if( ListUtil.isNotEmpty(uris) ) {
                showImage(uris.get(0), paper);
            }
        }
    }
    
    @Override
    protected void fillViews() {
        // Toggles start from the share settings held by ShareManager, the same settings onClick
        // writes.
        bindQQIbtn.setSelected(ShareManager.getInstance().isQQShareOpen());
        bindSinaIbtn.setSelected(ShareManager.getInstance().isSinaShareOpen());
        bindWeixinIbtn.setSelected(ShareManager.getInstance().isWechatShareOpen());
    }
    
    /**
     * Requests the activity's related tags and papers; without an activity, the request is sent
     * with no activity id.
     */
    private void getActivityDetails() {
        ActivityReateReq req = new ActivityReateReq();
        if( mActivity != null ) {
            req.setActId(mActivity.getId());
        }
        
        AgnettyFuture future = OuerApplication.mOuerFuture.getActivityRelate(req, new OuerFutureListener(this) {

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                
                // Stored for later use by the tags in sendTopic and by the album picker.
                mActivityReate = (ActivityReate) result.getAttach();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }

            // Network unavailability is ignored here, which leaves mActivityReate unset.
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                
            }
            
        });
        
        attachDestroyFutures(future);
    }
}
