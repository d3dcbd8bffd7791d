/*
 * Shows the about screen with the app's version name, and opens a debug dialog after repeated taps
 * on that version text.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.ui.dialog.DebugDialog;

public class AboutActivity extends BaseTopFragmentActivity {
    
    /**
     * Start time of the current tap window in milliseconds. Only the first tap of a window sets
     * it, so the window does not slide with later taps.
     */
    private long mTotalTime = 0L;
    private int mCount = 0;
    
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
        showTitle(R.string.about_title);
    }
    
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_about);
    }
    
    @Override
    protected void initViews() {
        TextView tvVersion = (TextView)findViewById(R.id.about_id_version);
        tvVersion.setText(getString(R.string.about_version, OuerApplication.mAppInfo.getVersionName()));
        // Tapping the version 8 times within 2 seconds opens the debug dialog
        tvVersion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap more than 2000 ms after the window began starts a new window with this
                    // tap as the first. Example: taps at 0, 200, ... 1400 ms reach 8 and show the
                    // dialog, and a tap at 2100 ms resets the count to 1.
                    if (System.currentTimeMillis() - mTotalTime > 2000L) {
                        mTotalTime = System.currentTimeMillis();
                        mCount = 1;
                    } else {
                        mCount++;
                        // The check is for equality, not at-least, so a ninth or later tap in the
                        // same window opens no second dialog.
                        if (mCount == 8) {
                            DebugDialog dialog = new DebugDialog(AboutActivity.this);
                            dialog.show();
                        }
                    }
                }
                
                // Returning false leaves the touch unconsumed, so the view's normal handling
                // continues.
                return false;
            }
        });
    }
    
}
