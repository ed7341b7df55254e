package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnerio.freestrangervideo.Class.CommentClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Pages comments from a Parse query. Each row shows the author photo, a bold author name followed
 * by the comment text, and a short time.
 */
public class CommentAdapter extends ParseRecyclerQueryAdapter<CommentClass,
        CommentAdapter.ViewHolder> {

    private Context mContext;

   private User mCurrentUser;


    /**
     * These animation fields are only written by the setters below. Nothing in this class reads
     * them.
     */
    private int lastPosition = -1;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;
    private int lastAnimatedPosition = -1;


    public CommentAdapter(ParseQueryAdapter.QueryFactory<CommentClass> queryFactory, final boolean hasStableIds) {
        super(queryFactory, hasStableIds);
    }

    /**
     * A recyclerview View Holder to hold a view from the  list and its state.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        RelativeLayout rowView;


        /**
         * @param itemView the row view of a comment
         */

        ViewHolder(final View itemView) {
            super(itemView);

            userPhoto = itemView.findViewById(R.id.userProfile);
            fullname = itemView.findViewById(R.id.username);
            time = itemView.findViewById(R.id.message_txt);
            rowView = itemView.findViewById(R.id.list);

        }
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inflater =
                    (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            // Measures the load-more footer once, when it is first inflated. A recycled view is
            // returned unchanged.
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }


    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder viewHolder, final int position) {

        Context context = viewHolder.itemView.getContext();
        final CommentClass commentClass = getItem(position);
        // Refreshed on every bind because the click listeners below compare the comment author
        // with this user.
        mCurrentUser = (User) User.getCurrentUser();

        // An empty photo URL clears the row's earlier load and shows the default image without
        // starting a Glide request.
        if (commentClass.getAuthor().getPhotoUrl().isEmpty()) {
            Glide.clear(viewHolder.userPhoto);
            viewHolder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Glide.with(context).load(commentClass.getAuthor().getPhotoUrl())
                    .error(R.drawable.profile_default_photo).fitCenter().centerCrop().placeholder(R.drawable.profile_default_photo).into(viewHolder.userPhoto);
        }

        viewHolder.time.setText(commentClass.getTimeShort());

        String title = commentClass.getAuthor().getColFirstName() + " " + commentClass.getAuthor().getColLastName();
        String subtitle = commentClass.getComment();

        SpannableString spannableString1 = new SpannableString(title);
        // The bold span covers only the author name, so the comment that follows stays in regular
        // weight.
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString spannableString2 = new SpannableString(subtitle);
        // A relative size of 1f leaves the comment at the view's normal text size.
        spannableString2.setSpan(new RelativeSizeSpan(1f), 0, subtitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // concat keeps each part's spans, so the bold stops at the space between name and comment.
        CharSequence finalText = TextUtils.concat(spannableString1, " ", spannableString2);

        viewHolder.fullname.setText(finalText);

        viewHolder.fullname.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping your own name opens your profile with no arguments. Any other author
                // opens UserProfileFragment with the author id under "objectID".
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    // The cast requires the row's context to be an InstaPicsActivity, which owns
                    // main_container.
                    FragmentManager myFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    ProfileFragment someFragment = new ProfileFragment();
                    FragmentTransaction transaction = myFragmentManager.beginTransaction();
                    // Replace the contents of the container with the new fragment
                    transaction.replace(R.id.main_container, someFragment);
                    // You can also add the fragment to the stack to be able to undo the change by pressing Back
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                } else {
                    FragmentManager myFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    UserProfileFragment someFragment = new UserProfileFragment();
                    FragmentTransaction transaction = myFragmentManager.beginTransaction();
                    // Replace the contents of the container with the new fragment
                    transaction.replace(R.id.main_container, someFragment);
                    // You can also add the fragment to the stack to be able to undo the change by pressing Back
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    someFragment.setArguments(bundle);
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                }
            }
        });

        // This listener does nothing, but it makes the row clickable.
        viewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Same navigation as tapping the name.
        viewHolder.userPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    FragmentManager myFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    ProfileFragment someFragment = new ProfileFragment();
                    FragmentTransaction transaction = myFragmentManager.beginTransaction();
                    // Replace the contents of the container with the new fragment
                    transaction.replace(R.id.main_container, someFragment);
                    // You can also add the fragment to the stack to be able to undo the change by pressing Back
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                } else {
                    FragmentManager myFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    UserProfileFragment someFragment = new UserProfileFragment();
                    FragmentTransaction transaction = myFragmentManager.beginTransaction();
                    // Replace the contents of the container with the new fragment
                    transaction.replace(R.id.main_container, someFragment);
                    // You can also add the fragment to the stack to be able to undo the change by pressing Back
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    someFragment.setArguments(bundle);
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                }
            }
        });

    }


    /**
     * Sets whether item animations are locked.
     *
     * @param locked whether or not recyclerview item animations are locked
     */
    public void setAnimationsLocked(boolean locked) {
        animationsLocked = locked;
    }

    /**
     * Sets whether entry animations are delayed.
     *
     * @param delayed whether or not to delay entry animations
     */
    public void setDelayEnterAnimation(boolean delayed) {
        delayEnterAnimation = delayed;
    }

    /**
     * Redraws every row, for example after the current user or an author changes.
     */
    public void updateItems() {
        notifyDataSetChanged();
    }


}
