/*
 * Collects free-text feedback and posts it to the server. On open, the text field takes focus and
 * the soft keyboard is requested 500 ms later. Submitting blank text only shows a tip. Otherwise a
 * waiting dialog covers the request, and the screen closes only when the server accepts the
 * feedback. The pending request is kept so onDestroy can cancel it.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * 功能描述：反馈界面
 */
public class FeedbackActivity extends BaseTopFragmentActivity implements View.OnClickListener {
   
    private LinearLayout mLlContentRoot;
    
    private EditText mEtContent;
    
    /**
     * Latest submitted feedback request, kept so onDestroy can cancel it; null until the first
     * submit.
     */
    private AgnettyFuture mFeedbackFuture;
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Null when nothing was submitted.
        if( mFeedbackFuture != null ) {
            mFeedbackFuture.cancel();
        }
        
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.feedback_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initViews() {
        mLlContentRoot = (LinearLayout) findViewById(R.id.feedback_id_content_root);
        
        findViewById(R.id.feedback_id_submit).setOnClickListener(this);
        
        mEtContent = (EditText) findViewById(R.id.feedback_id_content);
        // Focus is requested so the keyboard shown later targets this field.
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        
        // The keyboard request runs in the completion callback of a 500 ms delay rather than
        // during view setup.
        OuerApplication.mOuerFuture.delay(500, new OuerFutureListener(this) {

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEtContent, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
            case R.id.feedback_id_submit:
                feedback();
                break;

            default:
                break;
        }
    }

    private void feedback() {
        String content = mEtContent.getText().toString().trim();
        // Blank means empty after trimming; focus goes back to the field and no request is sent.
        if( StringUtil.isBlank(content) ) {
            OuerUtil.toast(this, R.string.feedback_content_empty);
            mEtContent.requestFocus();
        } else {
        	// A new dialog is created for each submit and captured by the callbacks below.
        	final WaitingDialog dialog = new WaitingDialog(this, getString(R.string.feedback_loading));
            mFeedbackFuture = OuerApplication.mOuerFuture.feedback(content, new OuerFutureListener(this) {

                @Override
                public void onStart(AgnettyResult result) {
                	dialog.show();
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    
                    dialog.cancel();
                    // The attach is the server's accepted flag; a false value keeps the screen
                    // open with a failure toast so the user can try again.
                    boolean accepted = (Boolean) result.getAttach();
                    if( accepted ) {
                        OuerUtil.toast(FeedbackActivity.this, R.string.feedback_success);
                        finish();
                    } else {
                        OuerUtil.toast(FeedbackActivity.this, R.string.feedback_failure);
                    }
                    
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    
                    // With no network, only the dialog is closed; this callback shows no failure
                    // toast.
                    dialog.cancel();
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    
                    // Any exception closes the dialog and shows the same failure toast as a
                    // rejected submit.
                    dialog.cancel();
                    OuerUtil.toast(FeedbackActivity.this, R.string.feedback_failure);
                }
                
            });
            
        }
        
    }
    
}
