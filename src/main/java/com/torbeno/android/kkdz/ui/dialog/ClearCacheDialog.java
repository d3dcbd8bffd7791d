/*
 * Confirms and starts clearing the cache. The left Confirm button closes the dialog and starts the
 * clear through the shared future, toasting success when it completes. The right Cancel button
 * only closes the dialog.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Activity;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class ClearCacheDialog extends BaseDialog {

    private final Activity mActivity;

    public ClearCacheDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public ClearCacheDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        showTitle(R.string.setting_system_clear);
        setMessage(R.string.setting_system_clear_tips);
        showDouble(R.string.common_confirm, R.string.common_cancel);

        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                // The dialog closes at once. The success toast uses the activity, so it does not
                // depend on this dialog still being shown.
                cancel();

                // Only completion is handled here; every other outcome falls to
                // OuerFutureListener's own handling.
                OuerApplication.mOuerFuture.clearCache(new OuerFutureListener(mActivity) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        OuerUtil.toast(mActivity, R.string.setting_system_clear_suceess);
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
