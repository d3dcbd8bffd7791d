/*
 * Stand-in for GPUImage sample's GPUImageFilterTools: makes the filters the app names and adjusts
 * them by percent (the value is stored on the filter; nothing is rendered).
 */
package jp.co.cyberagent.android.gpuimage.sample;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;

public class GPUImageFilterTools {

    /**
     * The real FilterType has many more constants; this stub has only these two, so only these can
     * be named or created.
     */
    public enum FilterType {
        BULGE_DISTORTION, SWIRL
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
        case BULGE_DISTORTION:
            return new GPUImageBulgeDistortionFilter();
        case SWIRL:
            return new GPUImageSwirlFilter();
        default:
            throw new IllegalStateException("No filter of that type!");
        }
    }

    public static class FilterAdjuster {
        private final GPUImageFilter mFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            mFilter = filter;
        }

        public boolean canAdjust() {
            return mFilter instanceof GPUImageSwirlFilter || mFilter instanceof GPUImageBulgeDistortionFilter;
        }

        public void adjust(int percentage) {
            if (mFilter instanceof GPUImageSwirlFilter) {
                ((GPUImageSwirlFilter) mFilter).setAngle(range(percentage, 0.0f, 2.0f));
            } else if (mFilter instanceof GPUImageBulgeDistortionFilter) {
                ((GPUImageBulgeDistortionFilter) mFilter).setScale(range(percentage, -1.0f, 1.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
