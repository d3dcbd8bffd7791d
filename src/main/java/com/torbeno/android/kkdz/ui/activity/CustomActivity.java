/*
 * Hosts a single fragment whose class name and arguments come from the launching intent, so many
 * screens can reuse one activity.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.ui.base.BaseFragment;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;

/**
 * 方法描述：自定义Activity的名字和里面的Fragment的全引用路径，和携带参数用
 * 			Bundle带过来， key必须的为:arguments
 * 			比如:
 * 				Bundle mArguments = new Bundle();
 *				mArguments.putString("activityId", id);
 *				
 *				Intent mIntent = new Intent(mContext, CustomActivity.class);
 *				mIntent.putExtra("className", CommunityActivityListFragment.class.getName());
 *				mIntent.putExtra("arguments", mArguments);
 */
public class CustomActivity extends BaseFullFragmentActivity {
    
    private String mClassName;
    
    private Bundle mArguments;
    
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        
        // Both extras come from the intent; a blank class name leaves the screen empty, and the
        // arguments may be null.
        mClassName = getIntent().getStringExtra("className");
        mArguments = getIntent().getBundleExtra("arguments");
        if( StringUtil.isNotBlank(mClassName) ) {
            // Runs only on first creation, because after recreation the fragment manager restores
            // the existing fragment and adding another would duplicate it.
            if( savedInstanceState == null ) {
                try {
                    // The named class must be a BaseFragment with a public no-argument
                    // constructor; any failure in lookup, construction or the cast is caught and
                    // only logged.
                    BaseFragment fragment = (BaseFragment) Class.forName(mClassName).newInstance();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.common_push_left_in, R.anim.common_push_left_out, R.anim.common_push_right_in, R.anim.common_push_right_out);
                    
                    fragment.setArguments(mArguments);
                    
                    // Added into the container given by getContentId from the base class.
                    ft.add(getContentId(), fragment).commit();
                } catch (Exception ex) {
                    LogUtil.e("CustomActivity add fragment fail: " + ex.getMessage());
                }
            }
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        
    }

}
