/*
 * Fills a paginated list of notifications, each row showing the author's photo, a short time, the
 * author's name in bold followed by a message chosen by the notification type and, for likes and
 * comments, a thumbnail of the post. Rows come from the Parse query factory passed in.
 * onCreateViewHolder inflates notification_list_item, the ViewHolder caches its child views, and
 * onBindViewHolder fills them for the item at each position. Tapping the photo or the name opens
 * the author's profile, and tapping the thumbnail opens the post. Each tap replaces main_container
 * in the hosting InstaPicsActivity and adds the change to the back stack.
 */
package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter extends ParseRecyclerQueryAdapter<NotificationsClass,
        NotificationAdapter.ViewHolder> {
    private Context mContext;
    private int lastPosition = -1;

    /**
     * queryFactory builds the Parse query whose results become the rows, and hasPagination is
     * passed unchanged to the base adapter.
     */
    public NotificationAdapter(ParseQueryAdapter.QueryFactory<NotificationsClass> queryFactory, boolean hasPagination) {
        super(queryFactory, hasPagination);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent's layout
        // params still size it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A view that is passed in is returned as is, so the load-more row is inflated only once
        // and then reused; view_load_more is inflated, with no parent, only when v is null.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // getItem resolves the position against the results the base adapter loaded. The
        // notification is final so that the click listeners below can read its author and post.
        final NotificationsClass notfication = getItem(position);

        // With no author photo URL, any pending Picasso load into this recycled view is cancelled
        // first, so an earlier row's image cannot arrive later and replace the default photo.
        if(notfication.getAuthor().getPhotoUrl().isEmpty()){
            Picasso.with(context).cancelRequest(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }else {
            // fit() sizes the download to the view's measured bounds and centerCrop fills them;
            // the default photo shows while loading and if the load fails.
            Picasso.with(context).load(notfication.getAuthor().getPhotoUrl()).error(R.drawable.profile_default_photo)
                    .fit().centerCrop().placeholder(R.drawable.profile_default_photo).into(holder.userPhoto);
        }
        holder.time.setText(notfication.getTimeShort());

        // The type string picks the message and whether the post thumbnail shows: "follow" hides
        // it because a follow has no post, while "like" and "comment" show it and load the post
        // image. The type is compared by calling equals on the returned string, so a null type
        // throws.
        if (notfication.getColNotiType().equals("follow")) {
            holder.PostPhoto.setVisibility(View.GONE);

            // The full name is the first name, a space, then the last name, e.g. "Ana" and "Ruiz"
            // give "Ana Ruiz".
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(notfication.getAuthor().getColFirstName()).append(" ")
                    .append(notfication.getAuthor().getColLastName());
            String fullName = sBuffer.toString();
            String noti = context.getString(R.string.noti_follow);

            SpannableString name = new SpannableString(fullName);
            // The bold span runs from 0 to the name's length, so only the name is bold and the
            // message is not.
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, fullName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString notiMsg = new SpannableString(noti);
            // A relative size of 1f leaves the message at the TextView's own text size.
            notiMsg.setSpan(new RelativeSizeSpan(1f), 0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // concat keeps both spans and joins the parts with a plain space, e.g. "Ana Ruiz" in
            // bold, then a space, then the follow message.
            CharSequence finalText = TextUtils.concat(name, " ", notiMsg);
            holder.fullname.setText(finalText);

        } else if (notfication.getColNotiType().equals("like")) {
            holder.PostPhoto.setVisibility(View.VISIBLE);

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(notfication.getAuthor().getColFirstName()).append(" ")
                    .append(notfication.getAuthor().getColLastName());
            String fullName = sBuffer.toString();
            String noti = context.getString(R.string.noti_like);

            SpannableString name = new SpannableString(fullName);
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, fullName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString notiMsg = new SpannableString(noti);
            notiMsg.setSpan(new RelativeSizeSpan(1f), 0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence finalText = TextUtils.concat(name, " ", notiMsg);
            holder.fullname.setText(finalText);


            // An empty post URL cancels any pending load into this recycled view and fills it with
            // gray; otherwise gray serves as both the placeholder and the error image while the
            // URL loads.
            if(notfication.getPostImageUrl().isEmpty()){
                Picasso.with(context).cancelRequest(holder.PostPhoto);
                holder.PostPhoto.setImageResource(R.color.gray1);
            }else {
                Picasso.with(context).load(notfication.getPostImageUrl())
                        .fit().error(R.color.gray1).placeholder(R.color.gray1).into(holder.PostPhoto);
            }

        } else if (notfication.getColNotiType().equals("comment")) {
            holder.PostPhoto.setVisibility(View.VISIBLE);

            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(notfication.getAuthor().getColFirstName()).append(" ")
                    .append(notfication.getAuthor().getColLastName());
            String fullName = sBuffer.toString();
            String noti = context.getString(R.string.noti_comment);

            SpannableString name = new SpannableString(fullName);
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, fullName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString notiMsg = new SpannableString(noti);
            notiMsg.setSpan(new RelativeSizeSpan(1f), 0, noti.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence finalText = TextUtils.concat(name, " ", notiMsg);
            holder.fullname.setText(finalText);

            // Empty URLs are handled the same way as for likes: the pending load is cancelled,
            // then the view is filled with gray.
            if(notfication.getPostImageUrl().isEmpty()){
                Picasso.with(context).cancelRequest(holder.PostPhoto);
                holder.PostPhoto.setImageResource(R.color.gray1);
            }else {
                Picasso.with(context).load(notfication.getPostImageUrl()).fit()
                        .error(R.color.gray1).placeholder(R.color.gray1).into(holder.PostPhoto);
            }

        }

 // Listeners are set again on every bind and replace those of the row's earlier item, so each tap
 // uses the notification bound here. The cast requires the list to be hosted in InstaPicsActivity;
 // otherwise it throws ClassCastException.
 holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                UserProfileFragment userProfileFragment = new UserProfileFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.main_container, userProfileFragment);
                Bundle args = new Bundle();
                // The profile fragment receives the author's object ID under the key "objectID",
                // and addToBackStack lets Back return to the notification list.
                args.putString("objectID", notfication.getAuthor().getObjectId());
                userProfileFragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

// Tapping the name opens the same author profile as tapping the photo.
holder.fullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                UserProfileFragment userProfileFragment = new UserProfileFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.main_container, userProfileFragment);
                Bundle args = new Bundle();
                args.putString("objectID", notfication.getAuthor().getObjectId());
                userProfileFragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();


            }
        });

// Tapping the thumbnail opens the notification's post by its object ID. Follow rows hide the
// thumbnail, so they offer no way to reach this.
holder.PostPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                FragmentManager fm = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                PostFragment postFragment = new PostFragment();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.main_container, postFragment);
                Bundle args = new Bundle();
                args.putString("objectID", notfication.getPost().getObjectId());
                postFragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }


    /**
     * Holds the row's child views, found once when the row is created, so binding sets values
     * without searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        ImageView PostPhoto;
        RelativeLayout rowView;

        ViewHolder(View view) {
            super(view);
            userPhoto = view.findViewById(R.id.userProfile);
            fullname = view.findViewById(R.id.username);
            // The short time text goes into the view with the id message_txt.
            time = view.findViewById(R.id.message_txt);
            PostPhoto = view.findViewById(R.id.postPhoto);
            rowView = view.findViewById(R.id.list);

        }
    }
}
