/*
 * Wraps a focusable, full-width PopupWindow of a given height that shows the picture filter
 * layout. The popup is built in the constructor, so showAsDropDown can be called at once, and a
 * touch on its root view dismisses it.
 */
package com.torbeno.android.kkdz.ui.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbeno.android.kkdz.R;

public class PictureFilterPopupWindow {

    private final Context context;
    private final int height;
    private PopupWindow popupWindow;

    public PictureFilterPopupWindow(Context context, int height) {
        this.context = context;
        this.height = height;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_picture_filter_popupwindow, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // Any touch that reaches the root view dismisses the popup; returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopupWindow();
                return false;
            }
        });
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    private void hidePopupWindow() {
        // The check makes later touches harmless once the popup has already been dismissed.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
