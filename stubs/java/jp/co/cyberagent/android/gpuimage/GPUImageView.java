// Stand-in for the GPUImage OpenGL renderer (a renderer is not rebuilt): shows the image,
// records the filter.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the image of its GPUImage, unfiltered.
 */
public class GPUImageView extends FrameLayout {

    private final GPUImage mGPUImage = new GPUImage();
    private final ImageView mImageView;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    /**
     * This stub only stores the filter, and the image stays unfiltered, whereas GPUImage renders
     * the image through the filter it is given.
     */
    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
        mImageView.setImageBitmap(bitmap);
    }

    public void setImage(Uri uri) {
        mGPUImage.setImage(uri);
        mImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
    }
}
