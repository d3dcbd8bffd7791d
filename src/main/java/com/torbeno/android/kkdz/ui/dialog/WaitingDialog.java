/*
 * A waiting dialog that shows one tip line, given either as text or as a string resource ID, with
 * an optional theme.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.base.BaseDialog;

public class WaitingDialog extends BaseDialog {
    
    private String mTips;
    
    public WaitingDialog(Context context, String tips) {
        super(context);
        mTips = tips;
    }
    
    public WaitingDialog(Context context, int tipsAsId) {
        super(context);
        // A zero or negative ID skips the lookup, so mTips stays null and the tip line shows no
        // text.
        if (tipsAsId > 0) {
            mTips = context.getString(tipsAsId);
        }
    }
    
    public WaitingDialog(Context context, int tipsAsId, int theme) {
        super(context, theme);
        if (tipsAsId > 0) {
            mTips = context.getString(tipsAsId);
        }
    }
    
    public WaitingDialog(Context context, String tips, int theme) {
        super(context, theme);
        mTips = tips;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_waiting);
    }

    @Override
    protected void initViews() {
        TextView tvTips = (TextView)findViewById(R.id.waiting_id_tips);
        tvTips.setText(mTips);
    }
    
}
