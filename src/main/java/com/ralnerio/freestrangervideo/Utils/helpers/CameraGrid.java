/*
 * Draws two vertical and two horizontal lines at thirds of the view's width and height, in
 * translucent white, over whatever lies beneath it.
 */
package com.ralnerio.freestrangervideo.Utils.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin 3x3 grid drawn over the camera preview.
 */
public class CameraGrid extends View {

    private final Paint mPaint = new Paint();

    public CameraGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        // An alpha of 120 out of 255 leaves the lines about half transparent.
        mPaint.setAlpha(120);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // i = 1 and 2 give the two inner lines. For example, a 1080-pixel-wide view gets vertical
        // lines at x = 360 and 720.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, mPaint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, mPaint);
        }
    }
}
