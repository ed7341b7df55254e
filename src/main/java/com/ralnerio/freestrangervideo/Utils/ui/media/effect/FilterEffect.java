package com.ralnerio.freestrangervideo.Utils.ui.media.effect;

import com.ralnerio.freestrangervideo.Utils.ui.media.util.GPUImageFilterTools;

/**
 * One entry of the filter strip: the label shown under the preview and the filter it applies.
 */
public class FilterEffect {

    private String title;
    private GPUImageFilterTools.FilterType type;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
