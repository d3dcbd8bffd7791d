/* Stand-in for GPUImage's GPUImageBulgeDistortionFilter: keeps its bulge scale, renders nothing. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private float mScale = 0.5f;

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }
}
