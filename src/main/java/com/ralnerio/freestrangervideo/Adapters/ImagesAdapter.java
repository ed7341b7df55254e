/*
 * Shows the photo of each post from a Parse query as a tile, leaving paging and item lookup to
 * ParseRecyclerQueryAdapter, which is built from the given query factory. Each bind loads the
 * post's image URL through Glide, or clears the tile when the URL is empty. Tapping a tile swaps a
 * PostFragment for that post into the InstaPicsActivity main container and adds it to the back
 * stack.
 */
package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

/**
 * Shows the photos of posts in a {@link android.support.v7.widget.RecyclerView}.
 */
public class ImagesAdapter extends ParseRecyclerQueryAdapter<PostsClass,
        ImagesAdapter.ViewHolder> {

    private Context mContext;

    public ImagesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> queryFactory, boolean hasStableIds) {
        super(queryFactory, hasStableIds);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A passed-in view is returned as is, so the load-more row is inflated only once and then
        // reused.
        if (v == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated without a parent, so it gets no layout params from the list.
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the contents of a view.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        Context context = holder.itemView.getContext();
        final PostsClass item = getItem(i);

        // An empty image URL clears the tile's earlier load, sets a gray background and starts no
        // new load.
        if (item.getPostImageUrl().isEmpty()) {
            // Clearing cancels any request still bound to this recycled tile, so an old post's
            // image cannot arrive after the rebind.
            Glide.clear(holder.postPhoto);
            holder.postPhoto.setBackgroundResource(R.color.gray1);
        } else  {
            // The gray color serves both as the placeholder while loading and as the error image.
            Glide.with(context).load(item.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter().placeholder(R.color.gray1).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false still lets Glide apply the error drawable; the gray
                    // background sits behind it.
                    holder.postPhoto.setBackgroundResource(R.color.gray1);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // False leaves Glide to set the loaded image into the view as usual.
                    return false;
                }
            }).into(holder.postPhoto);
        }



        // The listener is replaced on each bind, so a recycled tile opens the post it shows now.
        // The cast fails unless the view's context is an InstaPicsActivity.
        holder.postPhoto.setOnClickListener(view -> {
            FragmentManager myFragmentManager = ((InstaPicsActivity) view.getContext()).getSupportFragmentManager();
            PostFragment someFragment = new PostFragment();
            FragmentTransaction transaction = myFragmentManager.beginTransaction();
            // Replace the contents of the container with the new fragment
            transaction.replace(R.id.main_container, someFragment);
            // You can also add the fragment to the stack to be able to undo the change by pressing Back
            Bundle bundle = new Bundle();
            // The post's id goes to the fragment under the key "objectID".
            bundle.putString("objectID", item.getObjectId());
            someFragment.setArguments(bundle);
            // Without the back stack entry, Back would not return to the photo list.
            transaction.addToBackStack(null);
            // Commit the transaction
            transaction.commit();
        });

    }


    /**
     * Holds the photo view of a post item.
     */

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            postPhoto = itemView.findViewById(R.id.ivPhoto);

        }
    }
}
