/*
 * Concrete share dialog with the bottom dialog style and its own layout. It adds a Cancel button
 * to the five share buttons handled by BaseShareDialog.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.share.ShareManager;

/**
 * 使用须知：初始化时传入ShareContent
 */
public class ShareDialog extends BaseShareDialog {

    private Button cancelBtn;

    public ShareDialog(Activity context, ShareManager.ShareContent shareContent) {
        super(context, R.style.MyDialogStyleBottom, shareContent);
    }

    @Override
    public void initLayouts() {
        setContentView(R.layout.layout_dialog_share);
    }

    @Override
    public void initViews() {
        cancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        // cancelBtn must be found before super.initViews(). The base method calls initListeners,
        // and this class's override attaches a listener to cancelBtn.
        super.initViews();
    }

    @Override
    public void initListeners() {
        // Binds the share buttons first, then Cancel, which only dismisses.
        super.initListeners();

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
