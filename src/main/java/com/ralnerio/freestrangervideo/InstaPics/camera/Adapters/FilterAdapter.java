/*
 * Lists image filters as small previews and applies the tapped one to a main GPUImageView. Each
 * row renders the shared background bitmap in its own GPUImageView, using a filter that
 * GPUImageFilterTools builds from the item's type, and shows the item's title. selectFilter holds
 * the position of the filter last applied. A tap builds and applies a new filter only when it hits
 * a different position.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ui.media.effect.FilterEffect;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FilterEffect> filters;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private Bitmap backgroundBitmap;
    private GPUImageView gpuImageView;
    /**
     * Starts at 0, so the first entry counts as already applied and tapping it first has no
     * effect.
     */
    private int selectFilter = 0;

    public FilterAdapter(Activity activity,
                         Bitmap backgroundBitmap,
                         GPUImageView gpuImageView,
                         List<FilterEffect> filters) {
        this.filters = filters;
        this.mActivity = activity;
        this.backgroundBitmap = backgroundBitmap;
        this.gpuImageView = gpuImageView;
        this.mInflater = LayoutInflater.from(activity);
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_bottom_filter, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);
        // Rows are never recycled, so each holder's preview view is not reused to show another
        // filter.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilterViewHolder) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            FilterEffect item = filters.get(position);
            // The same bitmap is given to every preview, so all rows show one picture under
            // different filters.
            viewHolder.filteredImg.setImage(backgroundBitmap);
            viewHolder.filterName.setText(item.getTitle());
            // A separate filter instance is created for each preview rather than shared with the
            // main view.
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, item.getType());
            viewHolder.filteredImg.setFilter(filter);
        }
    }

    public int getItemCount() {
        if (filters != null) {
            return filters.size();
        }
        return 0;
    }

    public long getItemId(int position) {
        return position;
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GPUImageView filteredImg;
        TextView    filterName;

        public FilterViewHolder(View layoutView) {
            super(layoutView);
            filteredImg = layoutView.findViewById(R.id.small_filter);
            filterName = layoutView.findViewById(R.id.filter_name);
            filteredImg.setOnClickListener(this);
            filteredImg.setDrawingCacheEnabled(true);
        }

        public void onClick(View v) {
            FilterEffect item = filters.get(getAdapterPosition());
            // Tapping the selected row again does nothing; otherwise the new position is stored
            // first, then a fresh filter of that type replaces the main view's filter.
            if (getSelectFilter() != getAdapterPosition()) {
                setSelectFilter(getAdapterPosition());
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, item.getType());
                gpuImageView.setFilter(filter);
                // The adjuster wraps the same filter instance that was just set on the main view.
                GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                adjuster.canAdjust();
            }
        }
    }
}
