/*
 * Lets a dialog be shown and managed as a fragment while its content and controls come from a
 * BaseDialog. onCreate builds an inner BaseDialog that calls back into this class's init,
 * initLayout and initViews, and onCreateDialog hands that same object to the fragment machinery.
 * Every content, title, button, loading and retry method forwards to the inner dialog. They may
 * therefore only be called after onCreate has run, since before then the inner dialog is null.
 */
package com.torbeno.android.kkdz.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbeno.android.agnetty.base.ui.AbsFragmentDialog;

public abstract class BaseFragmentDialog extends AbsFragmentDialog {

    /**
     * Set only by the activity constructor. show() reads this activity's fragment manager, so
     * show() needs an instance built with an activity.
     */
    private BaseFragmentActivity mContext;
    private InnerBaseDialog mInnerDialog;

    /** For the system to recreate the dialog from saved state. */
    public BaseFragmentDialog() {
    }

    public BaseFragmentDialog(BaseFragmentActivity context) {
        mContext = context;
    }

    public void setContentView(int layoutResID) {
        mInnerDialog.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        mInnerDialog.setContentView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateDialog because the forwarding methods need it as soon
        // as onCreate has run. It wraps getActivity() and this fragment.
        mInnerDialog = new InnerBaseDialog(getActivity(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mInnerDialog;
    }

    public View findViewById(int id) {
        return mInnerDialog.findViewById(id);
    }

    /**
     * Uses the canonical class name as the fragment tag, so each dialog subclass gets its own tag.
     */
    public void show() {
        show(mContext.getSupportFragmentManager(), getClass().getCanonicalName());
    }

    public void cancel() {
        this.dismiss();
    }

    public void setNetOption(boolean netOption) {
        mInnerDialog.setNetOption(netOption);
    }

    public void showRetry() {
        mInnerDialog.showRetry();
    }

    public void hideRetry() {
        mInnerDialog.hideRetry();
    }

    public void setOnRetryListener(BaseDialog.OnRetryListener onRetryListener) {
        mInnerDialog.setOnRetryListener(onRetryListener);
    }

    public void showLoading() {
        mInnerDialog.showLoading();
    }

    public void hideLoading() {
        mInnerDialog.hideLoading();
    }

    public void showTitle(String txt) {
        mInnerDialog.showTitle(txt);
    }

    public void showTitle(int resId) {
        mInnerDialog.showTitle(resId);
    }

    public void hideTitle() {
        mInnerDialog.hideTitle();
    }

    public void showDouble(String leftTxt, String rightTxt) {
        mInnerDialog.showDouble(leftTxt, rightTxt);
    }

    public void showDouble(int leftLabelId, int rightLabelId) {
        mInnerDialog.showDouble(leftLabelId, rightLabelId);
    }

    public void hideDouble() {
        mInnerDialog.hideDouble();
    }

    public void setOnDoubleListener(BaseDialog.OnLeftListener onLeftListener, BaseDialog.OnRightListener onRightListener) {
        mInnerDialog.setOnDoubleListener(onLeftListener, onRightListener);
    }

    public void showSingle(String singleTxt) {
        mInnerDialog.showSingle(singleTxt);
    }

    public void showSingle(int singleresId) {
        mInnerDialog.showSingle(singleresId);
    }

    public void hideSingle() {
        mInnerDialog.hideSingle();
    }

    public void setOnSingleListener(BaseDialog.OnSingleListener onSingleListener) {
        mInnerDialog.setOnSingleListener(onSingleListener);
    }

    public void setMessage(String msg) {
        mInnerDialog.setMessage(msg);
    }

    public void setMessage(int resTxt) {
        mInnerDialog.setMessage(resTxt);
    }

    /**
     * Adapts BaseDialog's setup hooks by passing each one straight to the owning
     * BaseFragmentDialog, which keeps the layout code on the fragment side.
     */
    private class InnerBaseDialog extends BaseDialog {

        BaseFragmentDialog mDialog;

        public InnerBaseDialog(Context context, BaseFragmentDialog dialog) {
            super(context);
            mDialog = dialog;
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            mDialog.init(savedInstanceState);
        }

        @Override
        protected void initLayout() {
            mDialog.initLayout();
        }

        @Override
        protected void initViews() {
            mDialog.initViews();
        }
    }
}
