/*
 * Stand-in for the native ImageUtilEngine (pixel effects in JNI), in Java: works on an ARGB
 * int[] of width x height and returns a new array. toFangdajing is a magnifier (the circle of the
 * given radius around the centre shows its middle enlarged multiple times, hard edge);
 * toHahajing is a funhouse bulge (the circle swells smoothly from its centre, edge unmoved).
 */
package com.spore.meitu.jni;

public class ImageUtilEngine {

    public int[] toFangdajing(int[] pix, int width, int height, int centerX, int centerY, int radius, float multiple) {
        return distort(pix, width, height, centerX, centerY, radius, multiple, false);
    }

    public int[] toHahajing(int[] pix, int width, int height, int centerX, int centerY, int radius, float multiple) {
        return distort(pix, width, height, centerX, centerY, radius, multiple, true);
    }

    private static int[] distort(int[] pix, int width, int height, int cx, int cy, int radius, float multiple, boolean smooth) {
        int[] out = pix.clone();
        if (radius <= 0 || multiple <= 0) {
            return out;
        }
        for (int y = Math.max(0, cy - radius); y <= Math.min(height - 1, cy + radius); y++) {
            for (int x = Math.max(0, cx - radius); x <= Math.min(width - 1, cx + radius); x++) {
                int dx = x - cx;
                int dy = y - cy;
                double d = Math.sqrt(dx * dx + dy * dy);
                if (d > radius) {
                    continue;
                }
                // source point = centre + offset * factor (factor < 1 enlarges)
                double factor = smooth ? Math.pow(d / radius, multiple - 1) : 1.0 / multiple;
                int sx = Math.min(width - 1, Math.max(0, (int) Math.round(cx + dx * factor)));
                int sy = Math.min(height - 1, Math.max(0, (int) Math.round(cy + dy * factor)));
                out[y * width + x] = pix[sy * width + sx];
            }
        }
        return out;
    }
}
