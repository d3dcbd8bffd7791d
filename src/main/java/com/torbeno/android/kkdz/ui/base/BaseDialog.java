/*
 * Gives dialogs a fixed frame. Subclasses fill the content area, while the optional title and
 * button bars are inflated on first use and afterwards only shown, hidden or relabeled. onCreate
 * installs the frame with the superclass's setContentView and then calls init, initLayout and
 * initViews in that order. setContentView is overridden to replace only the content area, and the
 * loading and retry states are handed to one NetLayer.
 */
package com.torbeno.android.kkdz.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torbeno.android.kkdz.R;

/**
 * Dialog built on dialog_base: an optional title (layout_dialog_top), the subclass content, a
 * single or double button bar and the loading/retry layer. onCreate runs init, initLayout and
 * initViews; the show/hide/set helpers work from initViews on.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    private ViewGroup mContent;
    private View mTop, mSingle, mDouble;
    private TextView mTitle, mSingleBtn, mLeftBtn, mRightBtn;
    /**
     * One layer serves both loading and retry; its holder view is bound in onCreate.
     */
    private final NetLayer mNet = new NetLayer();

    /**
     * Listeners are read at click time, so they can be set before or after the matching bar is
     * shown. If one is null, the click does nothing.
     */
    private OnSingleListener mOnSingleListener;
    private OnLeftListener mOnLeftListener;
    private OnRightListener mOnRightListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public interface OnSingleListener {
        void onSingle();
    }

    public interface OnLeftListener {
        void onLeft();
    }

    public interface OnRightListener {
        void onRight();
    }

    public BaseDialog(Context context) {
        this(context, R.style.common_dialog_theme);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set on the window, which is why it precedes the
        // superclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass directly, because the override below would try to clear mContent,
        // which is still null here.
        super.setContentView(R.layout.dialog_base);
        mContent = (ViewGroup) findViewById(R.id.dialog_base_id_root);
        mNet.mHolder = findViewById(R.id.dialog_base_id_net);
        // The frame views are looked up before init runs, so setContentView already works during
        // init and initLayout.
        init(savedInstanceState);
        initLayout();
        initViews();
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    @Override
    public void setContentView(int layoutResID) {
        // Replaces whatever was in the content area, so a later call discards the earlier content.
        // Before onCreate, mContent is null.
        mContent.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mContent);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    public void setMessage(String msg) {
        TextView tv = new TextView(getContext());
        // Converts 20 dp to pixels and truncates: density 1.5 gives 30, and 2.75 gives 55.
        int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(msg);
        setContentView(tv);
    }

    public void setMessage(int resTxt) {
        setMessage(getContext().getString(resTxt));
    }

    public void showTitle(String txt) {
        // Inflated once and cached; later calls only change the text and make the bar visible.
        if (mTop == null) {
            mTop = NetLayer.inflate(findViewById(R.id.dialog_base_id_top), R.layout.layout_dialog_top,
                    R.id.dialog_top_id_title);
            mTitle = (TextView) mTop.findViewById(R.id.dialog_top_id_title);
        }
        mTitle.setText(txt);
        mTop.setVisibility(View.VISIBLE);
    }

    public void showTitle(int resId) {
        showTitle(getContext().getString(resId));
    }

    public void hideTitle() {
        if (mTop != null) {
            mTop.setVisibility(View.GONE);
        }
    }

    public void showSingle(String singleTxt) {
        if (mSingle == null) {
            mSingle = NetLayer.inflate(findViewById(R.id.dialog_base_id_single), R.layout.layout_dialog_single_bottom,
                    R.id.dialog_single_bottom_id_middle);
            mSingleBtn = (TextView) mSingle.findViewById(R.id.dialog_single_bottom_id_middle);
            mSingleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSingleListener != null) {
                        mOnSingleListener.onSingle();
                    }
                }
            });
        }
        // The text is set on every call, so showSingle can also relabel a bar that is already
        // shown.
        mSingleBtn.setText(singleTxt);
        mSingle.setVisibility(View.VISIBLE);
    }

    public void showSingle(int singleresId) {
        showSingle(getContext().getString(singleresId));
    }

    public void hideSingle() {
        if (mSingle != null) {
            mSingle.setVisibility(View.GONE);
        }
    }

    public void setOnSingleListener(OnSingleListener onSingleListener) {
        mOnSingleListener = onSingleListener;
    }

    public void showDouble(String leftTxt, String rightTxt) {
        if (mDouble == null) {
            mDouble = NetLayer.inflate(findViewById(R.id.dialog_base_id_double), R.layout.layout_dialog_double_bottom,
                    R.id.dialog_double_bottom_id_left);
            mLeftBtn = (TextView) mDouble.findViewById(R.id.dialog_double_bottom_id_left);
            mRightBtn = (TextView) mDouble.findViewById(R.id.dialog_double_bottom_id_right);
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLeftListener != null) {
                        mOnLeftListener.onLeft();
                    }
                }
            });
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRightListener != null) {
                        mOnRightListener.onRight();
                    }
                }
            });
        }
        // Both labels are set on each call, so pass the current text to keep one of them
        // unchanged.
        mLeftBtn.setText(leftTxt);
        mRightBtn.setText(rightTxt);
        mDouble.setVisibility(View.VISIBLE);
    }

    public void showDouble(int leftLabelId, int rightLabelId) {
        showDouble(getContext().getString(leftLabelId), getContext().getString(rightLabelId));
    }

    public void hideDouble() {
        if (mDouble != null) {
            mDouble.setVisibility(View.GONE);
        }
    }

    public void setOnDoubleListener(OnLeftListener onLeftListener, OnRightListener onRightListener) {
        mOnLeftListener = onLeftListener;
        mOnRightListener = onRightListener;
    }

    public void setNetOption(boolean netOption) {
        mNet.mEnabled = netOption;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        // Adapts this interface to the layer's retry callback with a method reference; passing
        // null clears it.
        mNet.mOnRetry = onRetryListener == null ? null : onRetryListener::onRetry;
    }

    public void showLoading() {
        mNet.show(true);
    }

    public void hideLoading() {
        mNet.hide(false);
    }

    public void showRetry() {
        mNet.show(false);
    }

    public void hideRetry() {
        mNet.hide(true);
    }
}
