/*
 * Fills a paginated list of post images from a Parse query and loads each post's image with Glide
 * into the single ImageView of its row. onCreateViewHolder inflates item_photo, the ViewHolder
 * caches the image view, and onBindViewHolder loads the image for the item at each position and
 * sets a tap handler that opens that post. The post opens in a PostFragment that replaces
 * main_container in the hosting InstaPicsActivity, and the change is added to the back stack.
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
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

public class SearchIamgesAdapter extends ParseRecyclerQueryAdapter<PostsClass,
        SearchIamgesAdapter.ViewHolder> {
    private int lastPosition = -1;

    Context mContext;

    public SearchIamgesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> queryFactory, boolean hasPagination) {
        super(queryFactory, hasPagination);
    }

    private Context context;

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final PostsClass post = getItem(position);
        // An empty URL clears the cell's earlier load, sets a gray background and skips the Glide
        // load. The same gray is used as the placeholder and the error image.
        if (post.getPostImageUrl().isEmpty()) {

            Glide.clear(holder.postPhoto);
            holder.postPhoto.setBackgroundResource(R.color.gray1);
        } else {
            // Glide ties the load to the row's context and shows gray while loading and if the
            // load fails.
            Glide.with(context)
                    .load(post.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.color.gray1)
                    .into(holder.postPhoto);
        }


        // A new listener is set on each bind, so a recycled cell opens the post that is now bound
        // to it. The cast requires InstaPicsActivity as the host.
        holder.postPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                PostFragment postFragment = new PostFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.main_container, postFragment);
                Bundle args = new Bundle();
                // PostFragment receives the post's object ID under "objectID", and addToBackStack
                // lets Back return to these results.
                args.putString("objectID", post.getObjectId());
                postFragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }


    /**
     * Caches the ivPhoto image view once for each row that is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView postPhoto;

        ViewHolder(View view) {
            super(view);
            postPhoto = view.findViewById(R.id.ivPhoto);

        }
    }
}
