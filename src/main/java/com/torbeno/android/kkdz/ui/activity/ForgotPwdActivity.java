/*
 * Hosts the forgotten-password flow as a stack of fragments, starting with the phone check
 * fragment; the top-left button walks back through them.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

/**
 * @Description: 忘记密码ativity
 */
public class ForgotPwdActivity extends BaseTopFragmentActivity {
    
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragments already shown.
        if( savedInstanceState == null ) {
            OuerDispatcher.goCheckPhoneFragment(this, 1);
        }
    }

    @Override
    protected void initTop() {
        showTitle(R.string.forget_pwd_title);
        showLeft(R.drawable.common_left_arrow_ic, new OnLeftListener() {
            
            @Override
            public void onLeft() {
                // The keyboard is hidden first; then one fragment is popped, or the screen
                // finishes when none remain on the back stack.
                OuerUtil.hideInputManager(ForgotPwdActivity.this);
                FragmentManager fm = getSupportFragmentManager();
                if( fm.getBackStackEntryCount() == 0 ) {
                   finish();
                } else {
                    fm.popBackStack();
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        
    }

    @Override
    protected void initViews() {
        
    }

}
