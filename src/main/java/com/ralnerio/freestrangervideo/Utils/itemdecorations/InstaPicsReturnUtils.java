package com.ralnerio.freestrangervideo.Utils.itemdecorations;

import android.content.Context;

public class InstaPicsReturnUtils {

    /**
     * Converts density-independent pixels to pixels for the context's screen, rounded.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
