package com.ralnerio.freestrangervideo.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose items are the results of the query the factory builds on each
 * loadObjects call. With a CACHE_THEN_NETWORK query a load calls back twice, and each successful
 * callback replaces the items.
 */
public abstract class ParseRecyclerQueryAdapter<T extends ParseObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final ParseQueryAdapter.QueryFactory<T> mFactory;
    private final List<T> mItems = new ArrayList<>();
    private final List<OnQueryLoadListener<T>> mListeners = new ArrayList<>();

    public ParseRecyclerQueryAdapter(ParseQueryAdapter.QueryFactory<T> factory, boolean hasStableIds) {
        mFactory = factory;
        setHasStableIds(hasStableIds);
    }

    /**
     * Runs the factory's query; listeners hear onLoading first and onLoaded after every callback.
     * On an error (such as a cache miss) the current items stay.
     */
    public void loadObjects() {
        for (OnQueryLoadListener<T> listener : mListeners) {
            listener.onLoading();
        }
        mFactory.create().findInBackground((objects, e) -> {
            if (e == null) {
                mItems.clear();
                mItems.addAll(objects);
                notifyDataSetChanged();
            }
            for (OnQueryLoadListener<T> listener : mListeners) {
                listener.onLoaded(objects, e);
            }
        });
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Stable ids come from the object ids, so a reload keeps each row's id.
     */
    @Override
    public long getItemId(int position) {
        return hasStableIds() ? getItem(position).getObjectId().hashCode() : RecyclerView.NO_ID;
    }

    public void addOnQueryLoadListener(OnQueryLoadListener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * The "load more" footer view; subclasses inflate their own. All results come in one load,
     * so this adapter itself never asks for it.
     */
    public View getNextPageView(View v, ViewGroup parent) {
        return v;
    }

    public interface OnQueryLoadListener<T> {
        void onLoading();

        void onLoaded(List<T> objects, Exception e);
    }
}
