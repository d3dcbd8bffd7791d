/*
 * Resizes a TopCropImageView when Glide finishes loading a drawable, keeping the image's aspect
 * ratio at a fixed width and capping the height when crop is set. It changes only the layout
 * parameters and returns false from both callbacks, so Glide still handles the loaded drawable and
 * any error itself.
 */
package com.torbeno.android.kkdz.ui.listener;

import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;

public class GlideRequestListener implements RequestListener<String, GlideDrawable> {

    private TopCropImageView imageview;
    private int width;
    private boolean crop;

    public GlideRequestListener(TopCropImageView imageview, int width, boolean crop) {
        this.imageview = imageview;
        this.width = width;
        this.crop = crop;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
            boolean isFirstResource) {
        // Returning false lets Glide run its normal failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model,
            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // These locals shadow the width field, which is read below as this.width.
        int width = resource.getIntrinsicWidth();
        int height = resource.getIntrinsicHeight();
        LogUtil.e("宽度" + width + "  " + height);
        // Example: a 300x600 drawable with width 720 gives 600/300*720 = 1440 tall by 720 wide,
        // which is then capped when crop is set.
        double showHeight = 1.0 * height / width * this.width;
        double showWidth = this.width;
        if (crop) {
            if (showHeight > ImageCst.IMAGE_HEIGHT_TOPIC_LIST) {
                showHeight = ImageCst.IMAGE_HEIGHT_TOPIC_LIST;
            }
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview
                .getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams((int) showWidth, (int) showHeight);
        } else {
            layoutParams.width = (int) showWidth;
            layoutParams.height = (int) showHeight;
        }
        imageview.setLayoutParams(layoutParams);
        // Returning false lets Glide still put the drawable on the target.
        return false;
    }

}
