// Stand-in for the GPUImage OpenGL renderer (a renderer is not rebuilt): holds the image that
// GPUImageView shows.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Holds the current image; it comes back as it was given.
 */
public class GPUImage {

    /**
     * Longest side a file image is decoded at.
     */
    private static final int MAX_SIZE = 1280;

    private Bitmap mCurrentBitmap;

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    /**
     * Decodes the file the uri names, halving it until it fits MAX_SIZE.
     */
    public void setImage(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        setImage(BitmapFactory.decodeFile(uri.getPath(), options));
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mCurrentBitmap;
    }
}
