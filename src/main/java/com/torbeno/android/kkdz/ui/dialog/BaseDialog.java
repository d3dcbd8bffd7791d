/*
 * Runs the subclass's three setup hooks from onCreate on a title-less window, so subclasses fill
 * their views only once the dialog is created.
 */
package com.torbeno.android.kkdz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the dialogs that bring their whole layout (report, share): onCreate runs initLayouts,
 * initViews and initListeners, in that order, once the subclass constructor has finished.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initLayouts, because a window feature can only be requested before the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayouts();
        initViews();
        initListeners();
    }

    protected abstract void initLayouts();

    protected abstract void initViews();

    protected abstract void initListeners();
}
