/* Stand-in for GPUImage's GPUImageSwirlFilter: keeps its swirl angle, renders nothing. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSwirlFilter extends GPUImageFilter {
    private float mAngle = 1.0f;

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public float getAngle() {
        return mAngle;
    }
}
