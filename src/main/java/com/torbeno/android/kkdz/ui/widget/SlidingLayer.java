/*
 * Moves the layer by translationY and visibility only, tracking the requested state in mOpened. A
 * close's animation end checks that flag, so an open issued while it runs keeps the layer shown.
 */
package com.torbeno.android.kkdz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer over the screen's content that slides down from the top to open and back up to close.
 * It starts closed (hidden) and moves only through openLayer/closeLayer.
 */
public class SlidingLayer extends FrameLayout {

    /**
     * Set at the moment of the call, before any animation ends.
     */
    private boolean mOpened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Dragging the layer is not offered, so there is nothing to switch off. */
    public void setSlidingEnabled(boolean enabled) {
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void openLayer(boolean smoothAnim) {
        mOpened = true;
        // Stops a half-finished open or close so the new one starts from the current offset.
        animate().cancel();
        setVisibility(VISIBLE);
        // Before the first layout the height is 0, so the layer appears or vanishes at once
        // without animation.
        if (smoothAnim && getHeight() > 0) {
            // The layer starts one full height above its place and slides down to 0.
            setTranslationY(-getHeight());
            animate().translationY(0);
        } else {
            setTranslationY(0);
        }
    }

    public void closeLayer(boolean smoothAnim) {
        mOpened = false;
        animate().cancel();
        if (smoothAnim && getHeight() > 0) {
            animate().translationY(-getHeight()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Skipped when openLayer ran during the slide-up, so the reopened layer is not
                    // hidden.
                    if (!mOpened) {
                        setVisibility(GONE);
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }
}
