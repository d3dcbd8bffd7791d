/*
 * Launch screen that starts the statistics service and then waits a fixed delay through a future.
 * After the delay it sends the user to the feature screen when the installed version code differs
 * from the one stored in preferences, or to the main tab screen otherwise, and finishes itself.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.future.base.OuerFutureListener;
import com.torbeno.android.kkdz.system.constant.OuerCst;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class SplashActivity extends BaseFullFragmentActivity {
    
    /**
     * Splash modes. Each has a matching delay constant below that is passed to delaySplash.
     */
    public static final int SPLASH_MODE_NORMAL  = 0;
    public static final int SPLASH_MODE_IMAGE   = 1;
    public static final int SPLASH_MODE_PLUGIN  = 2;
    public static final int SPLASH_MODE_WEB     = 3;
    
    public static final int SPLASH_DELAY_NORMAL = 1500;
    public static final int SPLASH_DELAY_IMAGE  = 3000;
    public static final int SPLASH_DELAY_PLUGIN = 4000;
    public static final int SPLASH_DELAY_WEB    = 4000;
    
    @Override
    protected void onResume() {
        super.onResume();       
    }

    @Override
    protected void onPause() {
        super.onPause(); 
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Statistics are started before the splash delay, with exception capture on and debug
        // output following OuerCst.DEBUG.
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.setDebugEnable(OuerCst.DEBUG);
        try {
            StatService.startStatService(this, OuerCst.TENCENT.TENCENT_STAT_APP_KEY, "2.0.0");
        } catch (Exception e) {
           LogUtil.e("MTA start failed.");
        }
        // The mode is set to SPLASH_MODE_NORMAL here, so the normal branch runs with
        // SPLASH_DELAY_NORMAL (1500).
        int mode = SPLASH_MODE_NORMAL;
        switch (mode) {  
            case SPLASH_MODE_NORMAL:
                execNormalSplash(SPLASH_DELAY_NORMAL);
                break;
            case SPLASH_MODE_IMAGE:
                execImageSplash();
                break;
            case SPLASH_MODE_PLUGIN:
                execPluginSplash();
                break;
            case SPLASH_MODE_WEB:
                execWebSplash();
                break;
            default:
                execNormalSplash(SPLASH_DELAY_NORMAL);
        }        
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
    }
    
    @Override
    protected void initViews() {
    }

    private void execNormalSplash(int delay) {
        AgnettyFuture future = OuerApplication.mOuerFuture.delaySplash(delay, new OuerFutureListener(this) {

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // A mismatch, for example installed version code 12 against a stored 11, routes to
                // the feature screen. Equal codes go straight to the main tabs.
                if(OuerApplication.mAppInfo.getVersionCode() != OuerApplication.mPreferences.getVersionCode()) {
                    OuerDispatcher.goFeatureActivity(SplashActivity.this);
                } else {
                    OuerDispatcher.goMainTabActivity(SplashActivity.this);
                }
                // Finishing removes the splash, so pressing back on the next screen does not
                // return to it.
                finish();
            }
            
        });
        attachDestroyFutures(future);
    }
    
    public void execImageSplash() {}
    public void execPluginSplash() {}
    public void execWebSplash() {}
}
