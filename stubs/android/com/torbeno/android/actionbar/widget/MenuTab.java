/* Replacement for the action bar library's MenuTab: a tab item (a text view). */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MenuTab extends Menu {

    public MenuTab(Context context) {
        super(new TextView(context));
        ((TextView) getView()).setGravity(Gravity.CENTER);
    }
}
