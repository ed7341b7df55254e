// Stand-in for the GPUImage OpenGL renderer (a renderer is not rebuilt): shows the image,
// records the filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
