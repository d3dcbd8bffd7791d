/*
 * Switches the stored debug preference on or off. The message shown depends on the constant
 * OuerCst.DEBUG. Confirm inverts the debug setting held in TestPreferences and then ends the
 * process; Cancel only closes the dialog.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.content.Context;
import android.os.Process;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.pref.TestPreferences;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.ui.base.BaseDialog;

public class DebugDialog extends BaseDialog {

    private final Context mContext;

    public DebugDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {
        showTitle(R.string.about_debug_title);

        // The message comes from the constant OuerCst.DEBUG, while the toggle below reads and
        // writes the TestPreferences value; the two are separate sources.
        if (OuerCst.DEBUG) {
            setMessage(R.string.about_debug_disabled);
        } else {
            setMessage(R.string.about_debug_enabled);
        }

        showDouble(R.string.common_confirm, R.string.common_cancel);

        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                cancel();

                TestPreferences tsp = new TestPreferences(mContext);
                // Inverts whatever value is stored, so confirming repeatedly alternates the
                // setting.
                tsp.setEnableDebug(!tsp.getEnableDebug());
                // The process is ended right after the preference is written, so no further code
                // runs in this process.
                Process.killProcess(Process.myPid());
                System.exit(1);

            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                cancel();
            }
        });
    }

}
