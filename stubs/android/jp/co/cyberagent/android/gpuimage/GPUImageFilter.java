/* Stand-in for GPUImage's GPUImageFilter (a GL shader filter): a plain object, nothing is rendered. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
