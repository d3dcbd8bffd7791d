/*
 * Confirms a logout. Confirm closes the dialog and asks the shared future to log out. When that
 * completes, it broadcasts the logout through OuerDispatcher and finishes the host activity.
 * Cancel only closes the dialog.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseDialog;

public class ExitDialog extends BaseDialog {
    
    private final Activity mActivity;
    
    public ExitDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        
    }
    
    public ExitDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }
    
    @Override
    protected void initLayout() {
    
    }
    
    @Override
    protected void initViews() {
        showTitle(R.string.setting_exit_title);
        setMessage(R.string.setting_exit_tips);
        showDouble(R.string.common_confirm, R.string.common_cancel);
        
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                cancel();
                
                // The broadcast and finish run only from onComplete. Every other outcome is left
                // to the listener's default handling.
                OuerApplication.mOuerFuture.exitLogin(new OuerFutureListener(mActivity) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // The broadcast uses the activity as its context, so it is sent before
                        // finish().
                        OuerDispatcher.sendLogoutBroadcast(mActivity);
                        mActivity.finish();
                    }
                });
                
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                cancel();
            }
        });
    }
    
}
