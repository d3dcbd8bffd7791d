/* Replacement for the action bar library's MenuImg: an image item. */
package com.torbeno.android.actionbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class MenuImg extends Menu {

    public MenuImg(Context context) {
        super(new ImageView(context));
        int pad = ActionBar.dp(context, 12);
        getView().setPadding(pad, 0, pad, 0);
        ((ImageView) getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setImage(int imgRes) {
        ((ImageView) getView()).setImageResource(imgRes);
    }

    public void setImage(Drawable drawable) {
        ((ImageView) getView()).setImageDrawable(drawable);
    }
}
