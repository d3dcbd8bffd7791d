/*
 * Settings screen that wires its rows to actions: clearing the cache through a confirmation
 * dialog, checking for an app update, and opening the test, feedback and about screens. The update
 * check runs as a future from the application's future object. Its listener shows a waiting dialog
 * on start and dismisses it in each outcome callback shown here, then either offers an update
 * dialog or shows a toast. The running future is kept in a field so onDestroy can cancel it, and
 * the test row appears only when OuerCst.DEBUG is set.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.base.UpdateInfo;
import com.torbeno.android.kkdz.data.enums.EOsType;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopActivity;
import com.torbeno.android.kkdz.ui.dialog.AppUpdateDialog;
import com.torbeno.android.kkdz.ui.dialog.ClearCacheDialog;
import com.torbeno.android.kkdz.ui.dialog.WaitingDialog;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class SettingActivity extends BaseTopActivity {
    /**
     * The latest update-check future. Each tap on the update row replaces it, and onDestroy
     * cancels whichever one it holds.
     */
    private AgnettyFuture mUpdateFuture;
    
    @Override
    protected void onResume() {
        super.onResume();       
    }

    @Override
    protected void onPause() {
        super.onPause(); 
    }

    @Override
    protected void initTop() {
        showLeft(R.drawable.common_left_arrow_ic);
        showTitle(R.string.setting_title);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.setting_id_clear).setOnClickListener(this);
        
        LinearLayout llTestRoot = (LinearLayout) findViewById(R.id.setting_id_test_root);
        // The test row is shown and given a click listener only when OuerCst.DEBUG is set.
        // Otherwise the row is hidden and has no listener, so the test case in onClick is not
        // reached from it.
        if(OuerCst.DEBUG) {
            llTestRoot.setVisibility(View.VISIBLE);
            findViewById(R.id.setting_id_test).setOnClickListener(this);
        } else {
            llTestRoot.setVisibility(View.GONE);
        }
        
        findViewById(R.id.setting_id_update).setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.setting_id_version);
        // The version string resource is a format string filled with the installed version name.
        tvVersion.setText(getString(R.string.setting_other_version, OuerApplication.mAppInfo.getVersionName()));
        findViewById(R.id.setting_id_feedback).setOnClickListener(this);
        findViewById(R.id.setting_id_about).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The base class's handler runs first, then the view id picks the action. Ids not listed
        // fall through with no effect here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_id_clear:
                ClearCacheDialog dialog = new ClearCacheDialog(this);
                dialog.show();
                break;
            case R.id.setting_id_update:
                update();
                break;
            case R.id.setting_id_test:
                OuerDispatcher.goTestActivity(this);
                break;
            case R.id.setting_id_feedback:
                OuerDispatcher.goFeedbackActivity(this);
                break;
            case R.id.setting_id_about:
                OuerDispatcher.goAboutActivity(this);
                break;         
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null until the first update check, so the cancel is guarded.
        if(mUpdateFuture != null) {
            mUpdateFuture.cancel();
        }
    }

    private void update () {
        final WaitingDialog dialog = new WaitingDialog(this, getString(R.string.setting_other_update_tips));
        // Sends the installed version code, the Android OS type as a string and the app channel to
        // the upgrade check.
        mUpdateFuture = OuerApplication.mOuerFuture.checkUpgrade(OuerApplication.mAppInfo.getVersionCode(), 
                                                                 EOsType.ANDROID.toString(),
                                                                 OuerApplication.mAppInfo.getAppChannel(), 
                                                                 new OuerFutureListener(this) {
            
            @Override
            public void onStart(AgnettyResult result) {
                // The waiting dialog is created up front but is shown only once the future reports
                // that it has started.
                dialog.show();
            }
            
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                dialog.cancel();
                UpdateInfo info = (UpdateInfo) result.getAttach();
                // An update is offered only when the result carries info with a non-blank download
                // URL. A null attach or a blank URL is taken to mean the installed version is
                // current, and a toast says so.
                if(info != null && StringUtil.isNotBlank(info.getUrl())) {
                    // The force flag is cleared, whatever the server sent, before the info is
                    // handed to the update dialog.
                    info.setForceUpdate(false);
                    AppUpdateDialog dialog = new AppUpdateDialog(SettingActivity.this, info);
                    dialog.show();
                } else {
                    OuerUtil.toast(SettingActivity.this, R.string.setting_other_update_is_new);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // With no network, only the waiting dialog is dismissed here; unlike onException,
                // no failure toast is shown.
                dialog.cancel();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                dialog.cancel();
                OuerUtil.toast(SettingActivity.this, R.string.setting_other_update_failure);
            }
        });
    }
}
