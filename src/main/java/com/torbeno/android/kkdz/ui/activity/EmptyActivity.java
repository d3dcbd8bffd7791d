/*
 * Bare activity with no layout that only requests a garbage collection when it is created.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 功能描述：空页面
 */
public class EmptyActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        System.gc();
    }

}
