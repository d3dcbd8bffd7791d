/*
 * Generic two-button confirmation with a title and message from the caller. Confirm closes the
 * dialog and then calls the caller's listener; Cancel only closes it.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    
    private final String title;
    
    private final String message;
    
    /**
     * Called only on Confirm. It is invoked without a null check, so it must be supplied.
     */
    private final OnConfirmListener onConfirmListener;
    
    public ConfirmDialog(Activity context, String title, String message, OnConfirmListener onConfirmListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.onConfirmListener = onConfirmListener;
    }
    
    @Override
    protected void initLayout() {
    
    }
    
    @Override
    protected void initViews() {
        showTitle(title);
        setMessage(message);
        showDouble(R.string.common_confirm, R.string.common_cancel);
        
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                // The dialog is closed before the callback runs, so the callback starts with this
                // dialog already gone.
                cancel();
                onConfirmListener.onConfirm();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                cancel();
            }
        });
    }
    
    public interface OnConfirmListener {
        public void onConfirm();
    }
    
}
