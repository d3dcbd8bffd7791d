/*
 * Replacement for the action bar library's ActionBar: a bar built in code, children in this order:
 * a custom view holder (centred), the back item (image + optional text, left), the centred title,
 * and the row of right menus. Back, title and menus start hidden/empty; clicks call the listeners.
 */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActionBar extends RelativeLayout {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnTitleListener {
        void onTitle();
    }

    private FrameLayout mCustom;
    private LinearLayout mBack;
    private ImageView mBackImg;
    private TextView mBackTxt;
    private TextView mTitle;
    private LinearLayout mMenus;
    private OnBackListener mOnBackListener;
    private OnTitleListener mOnTitleListener;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private void init(Context context) {
        if (getBackground() == null) {
            setBackgroundColor(0xFF333333);
        }
        setMinimumHeight(dp(context, 48));

        mCustom = new FrameLayout(context);
        LayoutParams customLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customLp.addRule(CENTER_IN_PARENT);
        mCustom.setVisibility(GONE);
        addView(mCustom, customLp);

        mBack = new LinearLayout(context);
        mBack.setOrientation(LinearLayout.HORIZONTAL);
        mBack.setGravity(Gravity.CENTER_VERTICAL);
        mBack.setPadding(dp(context, 8), 0, dp(context, 12), 0);
        mBackImg = new ImageView(context);
        mBack.addView(mBackImg);
        mBackTxt = new TextView(context);
        mBackTxt.setTextColor(Color.WHITE);
        mBackTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mBack.addView(mBackTxt);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackListener != null) {
                    mOnBackListener.onBack();
                }
            }
        });
        LayoutParams backLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        mBack.setVisibility(GONE);
        addView(mBack, backLp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTitleListener != null) {
                    mOnTitleListener.onTitle();
                }
            }
        });
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        mTitle.setVisibility(GONE);
        addView(mTitle, titleLp);

        mMenus = new LinearLayout(context);
        mMenus.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams menusLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menusLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mMenus, menusLp);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(int txtRes) {
        setTitle(getContext().getString(txtRes));
    }

    public void hideTitle() {
        mTitle.setVisibility(GONE);
    }

    public void setOnTitleListener(OnTitleListener listener) {
        mOnTitleListener = listener;
    }

    public void setBack(int imgRes) {
        setBack(imgRes, null);
    }

    public void setBack(int imgRes, int txtRes) {
        setBack(imgRes, getContext().getString(txtRes));
    }

    public void setBack(int imgRes, String title) {
        mBackImg.setImageResource(imgRes);
        mBackTxt.setText(title);
        mBackTxt.setVisibility(title == null ? GONE : VISIBLE);
        mBack.setVisibility(VISIBLE);
    }

    public void hideBack() {
        mBack.setVisibility(GONE);
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    public void addMenu(Menu menu) {
        if (menu.getView().getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mMenus.addView(menu.getView(), lp);
        }
    }

    public void removeMenu(Menu menu) {
        mMenus.removeView(menu.getView());
    }

    public void setCustomView(View view) {
        mCustom.removeAllViews();
        mCustom.addView(view);
        mCustom.setVisibility(VISIBLE);
    }

    public void setCustomView(int layoutRes) {
        setCustomView(LayoutInflater.from(getContext()).inflate(layoutRes, mCustom, false));
    }

    public void hideCustomView() {
        mCustom.setVisibility(GONE);
    }
}
