/*
 * Keeps display-derived pixel sizes in static fields that any code can read. The values exist as
 * soon as the class loads and are overwritten each time initWidth runs with a Context.
 */
package com.torbeno.android.kkdz.system.constant;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Image sizes in pixels taken from the display: set from the system display at load and again by
 * initWidth from the app's display.
 */
public class ImageCst {

    /** Display density rounded to a whole factor (at least 1). */
    public static int DENSITY;
    /** Display width. */
    public static int IMAGE_WIDTH_ALL;
    /** Display height. */
    public static int IMAGE_HEIGHT_ALL;
    /** Highest image shown in a topic list: half the display height. */
    public static int IMAGE_HEIGHT_TOPIC_LIST;

    static {
        init(Resources.getSystem().getDisplayMetrics());
    }

    public static void initWidth(Context context) {
        init(context.getResources().getDisplayMetrics());
    }

    private static void init(DisplayMetrics dm) {
        // Rounds to a whole factor with a floor of 1: density 1.5 gives 2, 0.75 gives 1, and a
        // value under 0.5 rounds to 0 and is raised to 1.
        DENSITY = Math.max(1, Math.round(dm.density));
        IMAGE_WIDTH_ALL = dm.widthPixels;
        IMAGE_HEIGHT_ALL = dm.heightPixels;
        // Integer halving: a height of 1920 gives 960, and an odd 1281 gives 640.
        IMAGE_HEIGHT_TOPIC_LIST = dm.heightPixels / 2;
    }
}
