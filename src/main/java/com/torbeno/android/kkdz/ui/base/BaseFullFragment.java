/*
 * Fragment base that builds its view tree only once and keeps it when the fragment's view is
 * recreated. The first onCreateView runs the setup hooks, and initBaseViews inflates the frame and
 * stores the root. Later calls detach that same root from its old parent and return it again.
 * setContentView and findViewById work on the stored root, and the loading and retry calls go to
 * one NetLayer.
 */
package com.torbeno.android.kkdz.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.kkdz.R;

/**
 * Base fragment without a top bar: fragment_base holds the subclass content in base_id_content and
 * the loading/retry layer in base_id_net. The root view is built once (init, initBaseViews,
 * initLayout, initViews) and handed out again when the fragment's view is recreated.
 */
public abstract class BaseFullFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private ViewGroup mContent;
    private final NetLayer mNet = new NetLayer();

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call runs the hooks. initBaseViews is what sets mRootView, so an override
        // of it must call super.
        if (mRootView == null) {
            init(savedInstanceState);
            initBaseViews();
            initLayout();
            initViews();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // A view can have only one parent, so a cached root still attached to its old container
        // has been removed above before it is returned.
        return mRootView;
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected View initBaseViews() {
        // Inflated with no parent, so it can be handed to any container later.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, null);
        mContent = (ViewGroup) mRootView.findViewById(R.id.base_id_content);
        mNet.mHolder = mRootView.findViewById(R.id.base_id_net);
        return mRootView;
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    public void setContentView(int layoutResID) {
        mContent.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResID, mContent);
    }

    public View findViewById(int id) {
        // Works only after initBaseViews has stored the root.
        return mRootView.findViewById(id);
    }

    @Override
    public void setNetOption(boolean value) {
        // Keeps BaseFragment's own handling and also passes the value to the layer.
        super.setNetOption(value);
        mNet.mEnabled = value;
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
