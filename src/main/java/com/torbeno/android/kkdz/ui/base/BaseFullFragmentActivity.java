/*
 * Activity base that installs a frame layout in initBaseViews and redirects setContentView into
 * the frame's content area. Subclasses can call setContentView in initLayout as usual, while the
 * loading and retry layer stays around their content.
 */
package com.torbeno.android.kkdz.ui.base;

import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.kkdz.R;

/**
 * Base activity without a top bar: activity_base holds the subclass content in base_id_content and
 * the loading/retry layer in base_id_net.
 */
public abstract class BaseFullFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewGroup mContent;
    private final NetLayer mNet = new NetLayer();

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    protected void initBaseViews() {
        super.initBaseViews();
        // Calls the superclass version, because the override below would use mContent before it is
        // set.
        super.setContentView(R.layout.activity_base);
        mContent = (ViewGroup) findViewById(R.id.base_id_content);
        mNet.mHolder = findViewById(R.id.base_id_net);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears the content area first, which also removes views that fragments placed in
        // getContentId's container, so set the content before adding fragments.
        mContent.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContent);
    }

    @Override
    public int getContentId() {
        return R.id.base_id_content;
    }

    public void setNetOption(boolean netOption) {
        mNet.mEnabled = netOption;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mNet.mOnRetry = listener == null ? null : listener::onRetry;
    }

    public void showLoading() {
        mNet.show(true);
    }

    public void showRetry() {
        mNet.show(false);
    }

    public void hideLoading() {
        mNet.hide(false);
    }

    @Override
    public void onClick(View v) {
    }
}
