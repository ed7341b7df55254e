// Stand-in for the GPUImage OpenGL renderer (a renderer is not rebuilt): shows the image,
// records the filter.
package jp.co.cyberagent.android.gpuimage;

/**
 * The plain filter: the image unchanged.
 */
public class GPUImageFilter {
}
