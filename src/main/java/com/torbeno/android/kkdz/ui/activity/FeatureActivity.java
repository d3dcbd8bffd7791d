/*
 * Shows feature introduction pages in a swipeable pager and consumes the back key so it cannot
 * leave the screen.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.adapter.FeatureAdapter;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;

/**
 * 功能描述：新功能展示
 */
public class FeatureActivity extends BaseFullFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 返回键在此页面不做处理
        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feature);
    }

    @Override
    protected void initViews() {
        // The adapter gets the support fragment manager, which it uses to manage its pages.
        FeatureAdapter adapter = new FeatureAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.feature_id_image);
        pager.setAdapter(adapter);
    }

}
