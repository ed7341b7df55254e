/*
 * Keeps one lazily created EffectService and builds the fixed list of labelled filter effects that
 * the photo screens offer. Each call to getLocalFilters makes a new list, so a caller can reorder
 * or trim its copy without affecting later calls.
 */
package com.ralnerio.freestrangervideo.Utils.ui.media.managers;

import com.ralnerio.freestrangervideo.Utils.ui.media.effect.FilterEffect;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EffectService {

    private static EffectService mInstance;

    public static EffectService getInst() {
        if (mInstance == null) {
            // The null test is repeated under the lock so that two threads that both passed the
            // first check do not each create an instance.
            synchronized (EffectService.class) {
                if (mInstance == null) {
                    mInstance = new EffectService();
                }
            }
        }
        return mInstance;
    }

    /**
     * One effect per filter type, the unfiltered one first.
     */
    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> filters = new ArrayList<>();
        // The labels are display text only; the FilterType beside each one decides which filter
        // GPUImageFilterTools builds for that entry.
        filters.add(new FilterEffect("Normal", FilterType.NORMAL));
        filters.add(new FilterEffect("Contrast", FilterType.CONTRAST));
        filters.add(new FilterEffect("Mono", FilterType.GRAYSCALE));
        filters.add(new FilterEffect("Sepia", FilterType.SEPIA));
        filters.add(new FilterEffect("Sharpen", FilterType.SHARPEN));
        filters.add(new FilterEffect("Saturate", FilterType.SATURATION));
        filters.add(new FilterEffect("Vignette", FilterType.VIGNETTE));
        filters.add(new FilterEffect("Invert", FilterType.INVERT));
        return filters;
    }
}
