/*
 * A ProgressBar that starts in indeterminate mode and lets code recolor its spinner.
 */
package com.ralnerio.freestrangervideo.Utils.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner whose color can be set from code.
 */
public class CustomProgressView extends ProgressBar {

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        // SRC_IN keeps the drawable's shape and alpha but paints it in the given color, so the
        // spinner outline stays and only its color changes.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
