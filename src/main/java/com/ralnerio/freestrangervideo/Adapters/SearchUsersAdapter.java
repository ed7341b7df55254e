/*
 * Fills a paginated list of users from a Parse query; each row shows the user's first name and
 * photo and opens a profile when the photo is tapped. onCreateViewHolder inflates item_user, the
 * ViewHolder caches the photo and name views, and onBindViewHolder fills them for each position. A
 * tap compares the row's user with the logged-in user. The user's own row opens ProfileFragment,
 * and any other user opens UserProfileFragment with that user's object ID. Both replace
 * main_container in the hosting InstaPicsActivity and add a back-stack entry.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchUsersAdapter extends ParseRecyclerQueryAdapter<User,
        SearchUsersAdapter.ViewHolder> {
    private int lastPosition = -1;

    private Context mContext;

    /**
     * The logged-in user is read again on every bind and shared by all rows; the click listeners
     * read this field when the tap happens.
     */
    User mCurrentUser;
    public SearchUsersAdapter(ParseQueryAdapter.QueryFactory<User> queryFactory, boolean hasPagination) {
        super(queryFactory, hasPagination);

    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Returns a view that is passed in unchanged and inflates view_load_more only when none is
        // given, so the load-more row is built once.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        final User user = getItem(position);
        // Only the first name is shown in the row.
        holder.name.setText(user.getColFirstName());

         // The tap handler below calls getObjectId on this value, so it must not be null by the
         // time a photo is tapped.
         mCurrentUser = (User) User.getCurrentUser();

        // An empty photo URL clears any pending Glide load into this recycled view before the
        // default photo is set, so an earlier row's image cannot replace it.
        if (user.getPhotoUrl().isEmpty()) {

            Glide.clear(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);

        } else {
            Glide.with(context)
                    .load(user.getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Matching object IDs mean the row is the logged-in user. For example, a searcher
                // who finds themself opens their own ProfileFragment, which gets no arguments.
                if (user.getObjectId().equals(mCurrentUser.getObjectId())){
                    FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    ProfileFragment profileFragment = new ProfileFragment();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.main_container, profileFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }else{
                    FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    UserProfileFragment userProfileFragment = new UserProfileFragment();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(R.id.main_container, userProfileFragment);
                    Bundle args = new Bundle();
                    // The other user's ID goes under "objectID", and addToBackStack lets Back
                    // return to the search results.
                    args.putString("objectID", user.getObjectId());
                    userProfileFragment.setArguments(args);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }


            }
        });
    }


    /**
     * Caches the row's photo and name views once, when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView name;

        ViewHolder(View view) {
            super(view);
            userPhoto = view.findViewById(R.id.ivPhoto);
            name = view.findViewById(R.id.username);
        }
    }
}
