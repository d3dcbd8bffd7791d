/* Replacement for the action bar library's Menu: an item of the bar's right side; a click calls its listener. */
package com.torbeno.android.actionbar.widget;

import android.view.View;

public abstract class Menu {

    public interface OnMenuListener {
        void onItemClick(Menu menu);
    }

    private final View mView;
    private OnMenuListener mListener;

    protected Menu(View view) {
        mView = view;
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(Menu.this);
                }
            }
        });
    }

    public View getView() {
        return mView;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }
}
