/*
 * Shows a list of photo thumbnails from PhotoItem values and hands a tapped photo to
 * CameraManager's processPhotoItem along with the owning activity. Each item_gallery row is bound
 * by passing the item's image URI to GalleryHolder.setSample. setSample turns a plain path into a
 * file URI and loads it through InstaImageLoader into the row's ImageView. The list is held by
 * reference and read both when binding and when a click arrives, so it must still match what the
 * RecyclerView was last told.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.PhotoItem;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.images.InstaImageLoader;
import com.ralnerio.freestrangervideo.Utils.ui.media.managers.CameraManager;

import java.util.List;

public class CameraGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<PhotoItem> values;

    /**
     * The activity is used to inflate rows and as the context for image loading and photo
     * processing.
     */
    public CameraGalleryAdapter(Activity activity, List<PhotoItem> values) {
        this.mActivity = activity;
        this.values = values;
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only GalleryHolder rows are ever created, so this check passes for every holder this
        // adapter makes.
        if (holder instanceof GalleryHolder) {
            GalleryHolder viewHolder = (GalleryHolder) holder;
            PhotoItem imageItem = values.get(position);

            viewHolder.setSample(imageItem.getImageUri());
        }
    }

    /**
     * A null list counts as empty, giving zero rows instead of an exception.
     */
    public int getItemCount() {
        if (values != null) {
            return values.size();
        }
        return 0;
    }

    /**
     * The id is simply the position, so ids shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView sample;

        GalleryHolder(View layoutView) {
            super(layoutView);

            sample = layoutView.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        /**
         * The position is read at click time rather than captured at bind time, so the processed
         * item matches the row's current place in the list.
         */
        public void onClick(View v) {
            PhotoItem imgItem = values.get(getAdapterPosition());
            CameraManager.getInst().processPhotoItem(mActivity, imgItem);
        }

        void setSample(String link) {
            if (!link.startsWith("file:"))  link = "file://" + link;
            final Uri imgUri = Uri.parse(link);

            // Each callback lets the base target act first, then sets the placeholder, the error
            // drawable or the decoded bitmap on the same ImageView.
            BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    super.onResourceReady(bitmap, anim);
                    sample.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    sample.setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    sample.setImageDrawable(placeholder);
                }
            };

            InstaImageLoader.loadSimpleImage(
                    mActivity,
                    imgUri,
                    bitmapImageViewTarget,
                    R.drawable.holder_simple, 100);
        }
    }
}
