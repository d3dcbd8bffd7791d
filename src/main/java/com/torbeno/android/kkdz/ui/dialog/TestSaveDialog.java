package com.torbeno.android.kkdz.ui.dialog;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.activity.TestActivity;
import com.torbeno.android.kkdz.ui.base.BaseDialog;
import com.torbeno.android.kkdz.ui.base.BaseFragmentDialog;

/**
 * Asks to save the test config. Confirming saves and then ends the whole process; cancelling only
 * closes the dialog.
 */
public class TestSaveDialog extends BaseFragmentDialog{
    
    private TestActivity mActivity;
    
    /** For the system to recreate the dialog from saved state. */
    public TestSaveDialog() {
    }
    
    public TestSaveDialog(TestActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void initLayout() {
        
    }

    @Override
    protected void initViews() {
        // A recreated dialog finds its activity once it is attached.
        mActivity = (TestActivity) getActivity();
        showTitle(R.string.test_save_title);
        setMessage(R.string.test_save_tips);
        showDouble(R.string.common_confirm, R.string.common_cancel);
        setOnDoubleListener(new BaseDialog.OnLeftListener() {
            
            @Override
            public void onLeft() {
                cancel();
                // The save has to come before the kill below, because no code after killProcess
                // can be relied on to run.
                mActivity.saveConfig();
                // Kill the process so the saved config takes effect on next launch
                android.os.Process.killProcess(android.os.Process.myPid());
                // Fallback exit with status 1, in case killProcess has not yet stopped this
                // thread.
                System.exit(1);
            }
        }, new BaseDialog.OnRightListener() {
            
            @Override
            public void onRight() {
                cancel();
            }
        });
    }
    
}
