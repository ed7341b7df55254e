/*
 * Maps each FilterType to a newly built GPUImage filter. FilterAdjuster then looks at a built
 * filter's class to tell whether it has a strength setting. The two work in sequence: pick a type,
 * build the filter, and optionally wrap it to ask canAdjust.
 */
package com.ralnerio.freestrangervideo.Utils.ui.media.util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The filters the photo screens offer, built by type.
 */
public class GPUImageFilterTools {

    /**
     * Each call returns a new filter object, so separate calls never share one. NORMAL falls to
     * the default branch and gets the plain GPUImageFilter, which draws the input unchanged. A
     * null type throws NullPointerException at the switch.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            default:
                // NORMAL: the picture as it is.
                return new GPUImageFilter();
        }
    }

    /**
     * A constant added here without its own case in createFilterForType is built as the plain,
     * unchanged filter.
     */
    public enum FilterType {
        NORMAL, CONTRAST, GRAYSCALE, SEPIA, SHARPEN, SATURATION, VIGNETTE, INVERT
    }

    /**
     * Tells whether a filter has a strength that can be adjusted.
     */
    public static class FilterAdjuster {

        private final boolean adjustable;

        public FilterAdjuster(final GPUImageFilter filter) {
            // The test checks the filter's runtime class, so subclasses of these five count as
            // adjustable too. Grayscale, invert, the plain filter and a null filter all give
            // false. For example, a GPUImageSepiaFilter gives true and a GPUImageGrayscaleFilter
            // gives false.
            adjustable = filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageSepiaFilter
                    || filter instanceof GPUImageSharpenFilter
                    || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageVignetteFilter;
        }

        public boolean canAdjust() {
            return adjustable;
        }
    }
}
