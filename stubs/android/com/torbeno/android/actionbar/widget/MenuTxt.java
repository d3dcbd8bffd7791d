/* Replacement for the action bar library's MenuTxt: a text item. */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MenuTxt extends Menu {

    public MenuTxt(Context context) {
        super(new TextView(context));
        TextView tv = (TextView) getView();
        int pad = ActionBar.dp(context, 12);
        tv.setPadding(pad, 0, pad, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public void setTitle(int txtRes) {
        ((TextView) getView()).setText(txtRes);
    }

    public void setTitle(String title) {
        ((TextView) getView()).setText(title);
    }
}
