/*
 * Lists five filter choices as constants, ORIGINAL through BIG.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public enum EFilter {
    ORIGINAL, DISTORTION, SWIRL, HAHA, BIG
}
