/*
 * Feeds a RecyclerView with post rows taken from a shared list, and connects each control in a row
 * to the Parse backend. Binding a row fills in the author, place, text and image from the
 * PostsClass at that position. It then starts background queries that count likes and comments,
 * and a lookup that checks whether the current user has already liked the post. Click handlers
 * toggle a like together with its notification and push, open comments or a profile through
 * fragment transactions, and offer hide, unhide, edit, delete or report dialogs depending on
 * whether the current user wrote the post. Background results are written straight into the bound
 * ViewHolder, or applied through list removal and notifyDataSetChanged.
 */
package com.ralnerio.freestrangervideo.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralnerio.freestrangervideo.Class.LikesClass;
import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.RepportClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.Comment.CommentsFragment;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference from the constructor, so removals made here also change the caller's
     * list. Every entry is cast to PostsClass when it is bound, so the list must hold only
     * PostsClass objects.
     */
    private final List<Object> mPostsClasses;
    /**
     * View type 0 is what RecyclerView.Adapter's default getItemViewType returns. That method is
     * not overridden here, so every row is created and bound as an item_feed post.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    final Context mContext;
    /**
     * Reassigned from User.getCurrentUser() on every bind. Like, report, menu and push callbacks
     * read it later, so all rows share the value from the most recent bind.
     */
    User mCurrentUser;
    private Activity mActivity;
    private int lastPosition = -1;
    /**
     * One dialog reference is shared by showProgressBar and dismissProgressBar, and it points only
     * at the most recently shown dialog.
     */
    private Dialog progressDialog;

    /**
     * Only stores the two arguments. mContext is used later for the progress dialog and the edit
     * dialog, while the bind code takes its Context from the row view instead.
     */
    public PostsAdsAdapter(Context context, List<Object> addedList) {
        mContext = context;
        mPostsClasses = addedList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only MENU_ITEM_VIEW_TYPE builds a holder. Because the default view type is 0, that case
        // covers every row.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // Inflating with attachToRoot set to false lets RecyclerView attach the row
                // itself, while the parent's layout params are still applied to it.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_feed, parent, false);
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind resets every view from the current post and replaces every listener. Holders
        // are reused for other positions as the list scrolls, so nothing from a previous post may
        // be left behind.
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                final ViewHolder menuItemHolder = (ViewHolder) holder;
                final PostsClass pc = (PostsClass) mPostsClasses.get(position);
                final Context context = holder.itemView.getContext();

                // Any non-null edited value shows the label. The edit dialog further down stores
                // the string true there when a user saves changed text.
                if (pc.getEdited() != null) {
                    menuItemHolder.edited.setText("Edited");
                    menuItemHolder.edited.setVisibility(View.VISIBLE);
                } else {
                    menuItemHolder.edited.setVisibility(View.INVISIBLE);
                }
                mCurrentUser = (User) User.getCurrentUser();

                String place = pc.getPlace();

                // A null place hides the label with GONE so it takes no space, whereas the edited
                // label uses INVISIBLE and keeps its space.
                if (place != null) {
                    menuItemHolder.place.setText(pc.getPlace());
                    menuItemHolder.place.setVisibility(View.VISIBLE);
                } else {
                    menuItemHolder.place.setVisibility(View.GONE);
                }

                // Bind the user profile image
                if (pc.getAuthor().getPhotoUrl().isEmpty()) {
                    // getPhotoUrl must not return null, because isEmpty is called on it. Clearing
                    // first cancels any Glide load still pending from this holder's previous post,
                    // which could otherwise finish later and replace the default photo.
                    Glide.clear(menuItemHolder.userPhoto);
                    menuItemHolder.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // For a non-empty URL, the default photo shows while loading and again if the
                    // load fails. fitCenter scales the image to fit inside the circle view.
                    Glide.with(context)
                            .load(pc.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fitCenter()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(menuItemHolder.userPhoto);
                }

                // Tapping the comment counter replaces main_container with a CommentsFragment.
                // That fragment receives this post's objectId under the key objectID.
                menuItemHolder.tsCommentsCounter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the row to be shown inside InstaPicsActivity; any
                        // other host Context throws ClassCastException here.
                        FragmentActivity activity = (InstaPicsActivity) view.getContext();
                        FragmentManager fragmentManager =
                                activity.getSupportFragmentManager();
                        CommentsFragment commentsFragment = new CommentsFragment();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.main_container, commentsFragment);

                        Bundle bundle = new Bundle();
                        bundle.putString("objectID", pc.getObjectId());
                        commentsFragment.setArguments(bundle);
                        // Adding the transaction to the back stack lets Back return to the feed
                        // instead of leaving the activity.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });

                // Bind the user display name
                String authorText = String.format("%s %s", pc.getAuthor().getColFirstName(), pc.getAuthor().getColLastName());
                menuItemHolder.fullname.setText(authorText);

                // Bind the post time
                menuItemHolder.time.setText(pc.getTimeShort());

                // Bind the post image
                if (pc.getPostImageUrl().isEmpty()) {
                    // Posts without an image URL show a plain gray background and hide the loading
                    // spinner. Clearing stops an image requested for this recycled view's previous
                    // post from landing here.
                    Glide.clear(menuItemHolder.PostImage);
                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                    menuItemHolder.PostImage.setBackgroundResource(R.color.gray1);
                } else {
                    // The spinner is shown before the request starts. The listener below hides it
                    // once Glide reports success or failure.
                    menuItemHolder.progressBarLoad.setVisibility(View.VISIBLE);
                    menuItemHolder.progressBarLoad.setColor(Color.WHITE);
                    Glide.with(context)
                            .load(pc.getPostImageUrl())
                            .error(R.color.gray1)
                            .fitCenter()
                            .placeholder(R.color.gray1)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    menuItemHolder.PostImage.setBackgroundResource(R.color.gray1);
                                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Also returns false, so Glide still places the loaded
                                    // drawable into PostImage after the spinner is hidden.
                                    menuItemHolder.progressBarLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(menuItemHolder.PostImage);
                }

                // Opens the same CommentsFragment for this post as tapping the comment counter,
                // with the objectId passed under objectID.
                menuItemHolder.mbtnComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentActivity activity = (InstaPicsActivity) view.getContext();
                        FragmentManager fragmentManager =
                                activity.getSupportFragmentManager();
                        CommentsFragment commentsFragment = new CommentsFragment();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.main_container, commentsFragment);

                        Bundle bundle = new Bundle();
                        bundle.putString("objectID", pc.getObjectId());
                        commentsFragment.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });

                // number of likes
                ParseQuery<LikesClass> likesQuery = ParseQuery.getQuery("like");
                // Counts rows in the like class that point at this post, matched on the post
                // pointer.
                likesQuery.whereEqualTo(LikesClass.COL_POST, pc);
                // With CACHE_THEN_NETWORK, done can run twice: first with a cached count, then
                // with the server's count. The label may therefore change once after it first
                // appears.
                likesQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                likesQuery.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        // On error the label keeps whatever text the recycled holder already
                        // showed.
                        if (e == null) {

                            // count both picks the plural form and fills the format argument. With
                            // count 1 the one form of likes_count is used; with 0 or 5 the other
                            // form is used in English. setCurrentText swaps the text without the
                            // switcher's animation.
                            menuItemHolder.tsLikesCounter.setCurrentText(
                                    menuItemHolder.vImageRoot.getResources().getQuantityString(
                                            R.plurals.likes_count, count, count
                                    )
                            );

                        }

                    }
                });

                // the number of comments
                ParseQuery<ParseObject> commentsQuery = ParseQuery.getQuery("comments");
                // The comments query filters on the column name taken from LikesClass.COL_POST, so
                // comment rows must store their post under that same column name.
                commentsQuery.whereEqualTo(LikesClass.COL_POST, pc);
                commentsQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                commentsQuery.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {

                            menuItemHolder.tsCommentsCounter.setCurrentText(
                                    menuItemHolder.vImageRoot.getResources().getQuantityString(
                                            R.plurals.comments_count, count, count
                                    )
                            );

                        }

                    }
                });

                // if you already liked the image fill the heart
                ParseQuery<LikesClass> myLikeQuery = ParseQuery.getQuery("like");
                myLikeQuery.whereEqualTo(LikesClass.COL_POST, pc);
                myLikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
                // Finds this user's own like of the post to choose the heart icon. Like the
                // counts, it may call back once from cache and again from the network.
                myLikeQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                myLikeQuery.getFirstInBackground(new GetCallback<LikesClass>() {
                    @Override
                    public void done(LikesClass l, ParseException e) {
                        // Parse passes a null object when nothing matches, so both "no like" and
                        // any failure show the outline heart.
                        if (l != null) {
                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_red);
                        } else {
                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                        }

                    }
                });

                // Tapping always turns the heart red at once. The query below then decides whether
                // to remove an existing like or add a new one, and the callbacks set the final
                // icon.
                menuItemHolder.btnLike.setOnClickListener(view -> {
                    menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_red);
                    // if the current user already liked the post remove the like, otherwise add one

                    ParseQuery<LikesClass> likeQuery = LikesClass.getQuery();
                    // Reads the current user afresh for the lookup, rather than using the shared
                    // mCurrentUser field.
                    User user = (User) User.getCurrentUser();
                    likeQuery.whereEqualTo(LikesClass.COL_AUTHOR, user);
                    likeQuery.whereEqualTo(LikesClass.COL_POST, pc);
                    // getFirstInBackground reports a missing row as a ParseException. So if this
                    // user has no like, e is non-null and control goes to the add branch; if a
                    // like exists, e is null and l holds it.
                    likeQuery.getFirstInBackground(new GetCallback<LikesClass>() {
                        @Override
                        public void done(final LikesClass l, ParseException e) {
                            if (e == null) {
                                // delete like
                                l.deleteInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {

                                            // The heart returns to the outline only after the
                                            // server delete succeeds; if the delete fails, it
                                            // stays red.
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);

                                            // Finds the like notification this user sent to the
                                            // post's author for this post and deletes it without
                                            // waiting for the result. Only the first matching row
                                            // is removed.
                                            ParseQuery<NotificationsClass> likeNotificationQuery = NotificationsClass.getQuery();
                                            User user = (User) User.getCurrentUser();
                                            likeNotificationQuery.whereEqualTo(NotificationsClass.COL_AUTHOR, user);
                                            likeNotificationQuery.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, pc.getAuthor());
                                            likeNotificationQuery.whereEqualTo(NotificationsClass.COL_POST, pc);
                                            likeNotificationQuery.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                            likeNotificationQuery.getFirstInBackground((notification, e1) -> {
                                                if (notification != null) {
                                                    notification.deleteInBackground();
                                                }
                                            });
                                            // Rebinding every row reruns the count query and the
                                            // own-like query, which refreshes the likes counter
                                            // after the removal.
                                            notifyDataSetChanged();
                                        }


                                    }
                                });
                            } else {
                                // first you need to create a new Like class.
                                // before saving you need to set the user and post
                                final LikesClass like = new LikesClass();
                                // Post and author are set before saving, so the stored like row
                                // links the liking user to this post and is found by the lookup
                                // above next time.
                                like.setPost(pc);
                                like.setAuthor(mCurrentUser);
                                // save in background
                                like.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null)

                                        {
                                            // attention we have to save the notification here

                                            if (pc.getPostPhotoFile() != null) {
                                                // For posts with a photo file, the notification also
                                                // carries the image. The else branch builds the same
                                                // notification without it, and both branches then
                                                // try to send a push.
                                                NotificationsClass notification = new NotificationsClass();
                                                // you need to pass the current user here
                                                notification.setAuthor(mCurrentUser);
                                                notification.setToAuthor(pc.getAuthor());
                                                notification.setPost(pc);
                                                notification.setPostImage(pc.getPostPhotoFile());
                                                notification.setColNotiType("like");

                                                // A push is attempted only after the notification
                                                // has saved without error.
                                                notification.saveInBackground(e12 -> {
                                                    if (e12 == null) {

                                                        // we cannot send push notification if installation is null
                                                        if (pc.getAuthor().getInstallation() == null) {
                                                            return;
                                                        }

                                                        // no push notification when the current user is the author of the post
                                                        if (pc.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            return;
                                                        }

                                                        // send push notification to the receiver
                                                        final String installationId = pc.getAuthor().getInstallation().getObjectId();
                                                        // The message text is read from the liking user's
                                                        // own resources, so it is in that device's language.
                                                        String sendMessage = context.getString(R.string.noti_like);


                                                        // parameters for the Cloud Function
                                                        Map<String, Object> params = new HashMap<>();
                                                        // the installation of the post author receives the push
                                                        params.put("instalation", installationId);
                                                        params.put("message", sendMessage);
                                                        // sender name represents the user name that we will see when the receiver
                                                        // will see the push notification
                                                        params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                        // senderId identifies the current user, receiverId carries the post id
                                                        params.put("senderId", mCurrentUser.getObjectId());
                                                        params.put("receiverId", pc.getObjectId());
                                                        params.put("useMasterKey", true);

// Invoke the Cloud Function
                                                        ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                            // The result and any error of the cloud call are
                                                            // ignored. A failed push therefore leaves the saved
                                                            // like and notification in place.
                                                            public void done(String object, ParseException e) {
                                                            }
                                                        });

                                                    }
                                                });

                                            } else {
                                                // Same notification as the photo branch, without the
                                                // post image, used when the post has no photo file.
                                                NotificationsClass notification = new NotificationsClass();
                                                // you need to pass the current user here
                                                notification.setAuthor(mCurrentUser);
                                                notification.setToAuthor(pc.getAuthor());
                                                notification.setPost(pc);
                                                notification.setColNotiType("like");

                                                // Same push flow as the photo branch. It requires a
                                                // saved notification, an installation on the author,
                                                // and a liking user who is not the author.
                                                notification.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            // we cannot send push notification if installation is null
                                                            if (pc.getAuthor().getInstallation() == null) {
                                                                return;
                                                            }

                                                            // no push notification when the current user is the author of the post
                                                            if (pc.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                                return;
                                                            }

                                                            // send push notification to the receiver
                                                            final String installationId = pc.getAuthor().getInstallation().getObjectId();

                                                            String sendMessage = context.getString(R.string.noti_like);

                                                            // parameters for the Cloud Function
                                                            Map<String, Object> params = new HashMap<>();
                                                            // the installation of the post author receives the push
                                                            params.put("instalation", installationId);
                                                            params.put("message", sendMessage);
                                                            // sender name represents the user name that we will see when the receiver
                                                            // will see the push notification
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            // senderId identifies the current user, receiverId carries the post id
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", pc.getObjectId());
                                                            params.put("useMasterKey", true);

                                                            // Invoke the Cloud Function
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                public void done(String object, ParseException e) {
                                                                }
                                                            });


                                                        }


                                                    }
                                                });
                                            }
                                            // Recounts likes with no cache policy, so done runs
                                            // once with the server's count, which now includes the
                                            // saved like. This runs right after the like saves and
                                            // does not wait for the notification or the push.
                                            ParseQuery<LikesClass> allLikes = ParseQuery.getQuery("like");
                                            allLikes.whereEqualTo(LikesClass.COL_POST, pc);
                                            allLikes.countInBackground(new CountCallback() {
                                                @Override
                                                public void done(int count, ParseException e) {
                                                    if (e == null) {

                                                        menuItemHolder.tsLikesCounter.setCurrentText(
                                                                menuItemHolder.vImageRoot.getResources().getQuantityString(
                                                                        R.plurals.likes_count, count, count
                                                                )
                                                        );

                                                    }
                                                }
                                            });

                                            // Confirms the red heart that was set at tap time, now
                                            // that the like is stored.
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_red);

                                        } else {
                                            // A failed save of the like turns the optimistic red
                                            // heart back to the outline.
                                            menuItemHolder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                        }
                                    }
                                });
                            }
                        }
                    });
                });


                // The menu depends on authorship. The author sees hide or unhide, edit and delete
                // choices; anyone else sees only report and cancel.
                menuItemHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Authorship is decided by comparing objectIds between the post's author
                        // pointer and the user from the most recent bind.
                        if (pc.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                            // A non-null hidden value marks the post as hidden, so this menu
                            // offers unhide in place of hide.
                            if (pc.getHidden() != null) {
                                // The chosen item is matched later by comparing label text, not by
                                // index. If two of these resources had the same text, the first
                                // branch that checks that text would run.
                                CharSequence items[] = new CharSequence[]{context.getString(R.string.not_hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        if (items[i].equals(context.getString(R.string.edit_post))) {


                                        } else if (items[i].equals(context.getString(R.string.delete_post))) {
                                            // Deletion asks for confirmation in a non-cancelable
                                            // dialog, so only one of its two buttons can close it.
                                            android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            builderDialog.setTitle((context.getResources().getString(R.string.atten)));

                                            builderDialog.setMessage(context.getResources().getString(R.string.dele_me));

                                            builderDialog.setCancelable(false);

                                            // set positive button: Yes message
                                            builderDialog.setPositiveButton(context.getResources().getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // On success the post is removed from the shared
                                                    // list using equals and all rows are rebound. If the
                                                    // delete fails, nothing is shown.
                                                    pc.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                mPostsClasses.remove(pc);
                                                                notifyDataSetChanged();

                                                            }

                                                        }
                                                    });

                                                }
                                            });

                                            // set negative button: No message
                                            builderDialog.setNegativeButton(context.getResources().getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                // The empty handler still closes the dialog, because
                                                // AlertDialog buttons dismiss it by default.
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });


                                            builderDialog.show();
                                        } else if (items[i].equals(context.getString(R.string.not_hide_post))) {
                                            android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            builderDialog.setTitle((context.getResources().getString(R.string.atten)));

                                            builderDialog.setMessage(context.getResources().getString(R.string.not_hide_me));

                                            builderDialog.setCancelable(false);

                                            // set positive button: Yes message
                                            builderDialog.setPositiveButton(context.getResources().getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Fetches a fresh copy of the post by objectId and
                                                    // changes that copy, not the bound pc object.
                                                    ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");

                                                    // Retrieve the object by id
                                                    query.getInBackground(pc.getObjectId(), new GetCallback<PostsClass>() {
                                                        public void done(final PostsClass postF, ParseException e) {
                                                            if (e == null) {
                                                                // remove the hidden column from the post
                                                                postF.remove(PostsClass.COL_HIDDEN);

                                                                // All other fields will remain the same
                                                                postF.saveInBackground(new SaveCallback() {
                                                                    @Override
                                                                    public void done(ParseException e) {
                                                                        // Success shows a toast and rebinds every row.
                                                                        if (e == null) {
                                                                            Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                            notifyDataSetChanged();
                                                                        } else {
                                                                            Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                // A failed fetch and a failed save both show the
                                                                // same not_hidden_not message.
                                                                Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });


                                                }
                                            });

                                            // set negative button: No message
                                            builderDialog.setNegativeButton(context.getResources().getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });


                                            builderDialog.show();


                                        }
                                    }
                                });
                                builder.show();

                            } else {
                                // Four choices for the author of a visible post. They are checked
                                // by label text in the order edit_this_post, edit_post,
                                // delete_post, hide_post.
                                CharSequence items[] = new CharSequence[]{context.getString(R.string.edit_this_post), context.getString(R.string.hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        if (items[i].equals(context.getString(R.string.edit_this_post))) {
                                            android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            builderDialog.setTitle((context.getResources().getString(R.string.atten)));

                                            builderDialog.setMessage(context.getResources().getString(R.string.edit_me));

                                            builderDialog.setCancelable(false);

                                            // set positive button: Yes message
                                            builderDialog.setPositiveButton(context.getString(R.string.edit_this), (dialog1, which) -> {
                                                // The progress dialog uses mContext and stays up
                                                // until the fetch below returns, whether it succeeds
                                                // or fails.
                                                showProgressBar("Wait...");
                                                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");

                                                // Retrieve the object by id
                                                query.getInBackground(pc.getObjectId(), (post, e) -> {
                                                    // On success the progress dialog closes, and an edit
                                                    // dialog titled with the post author's first and
                                                    // last name opens on mContext.
                                                    if (e == null) {
                                                        dismissProgressBar();
                                                        // Inflated with a null parent because the
                                                        // AlertDialog supplies its own container. The layout
                                                        // must contain et_input, or the later calls on
                                                        // userInput throw.
                                                        final View alertLayout = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                                                        builder1.setTitle(post.getAuthor().getColFirstName() + " " + post.getAuthor().getColLastName());
                                                        builder1.setIcon(R.drawable.logo);
                                                        builder1.setView(alertLayout);

                                                        // et_input is not prefilled with the current post
                                                        // text. Update therefore stores whatever is typed,
                                                        // including an empty string.
                                                        final EditText userInput = alertLayout.findViewById(R.id.et_input);
                                                        builder1.setCancelable(false)
                                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        // Stores the typed text as the post text and marks
                                                                        // the post edited with the string true. That makes
                                                                        // the Edited label appear the next time the row is
                                                                        // bound.
                                                                        showProgressBar("Updating...");
                                                                        userInput.setText(userInput.getText());
                                                                        post.setText(userInput.getText().toString());
                                                                        post.setEdited("true");
                                                                        post.saveInBackground(e->{
                                                                            if (e==null){
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                                                                                // notifyItemChanged uses the position captured when
                                                                                // this row was bound, after a full rebind has
                                                                                // already been requested.
                                                                                notifyDataSetChanged();
                                                                                notifyItemChanged(position);
                                                                            }else{
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    }
                                                                })

                                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        // cancel closes the edit dialog without saving, and
                                                                        // the fetched post stays unchanged on the server.
                                                                        dialog.cancel();
                                                                    }
                                                                });

                                                        AlertDialog alert11 = builder1.create();
                                                        alert11.show();
                                                    } else {
                                                        dismissProgressBar();
                                                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            });

                                            // set negative button: No message
                                            builderDialog.setNegativeButton(context.getResources().getString(R.string.conf_4), (dialog12, which) -> {
                                            });


                                            builderDialog.show();
                                        } else if (items[i].equals(context.getString(R.string.edit_post))) {


                                        } else if (items[i].equals(context.getString(R.string.delete_post))) {
                                            android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            builderDialog.setTitle((context.getResources().getString(R.string.atten)));

                                            builderDialog.setMessage(context.getResources().getString(R.string.dele_me));

                                            builderDialog.setCancelable(false);

                                            // set positive button: Yes message
                                            builderDialog.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    pc.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                                mPostsClasses.remove(pc);
                                                                notifyDataSetChanged();
                                                                // As in the edit flow, the bind-time position is
                                                                // notified after the full rebind. The list has
                                                                // already shrunk by one at this point.
                                                                notifyItemChanged(position);
                                                            } else {
                                                                Toast.makeText(context, "Post not deleted", Toast.LENGTH_LONG).show();
                                                            }

                                                        }
                                                    });

                                                }
                                            });

                                            // set negative button: No message
                                            builderDialog.setNegativeButton(context.getResources().getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });


                                            builderDialog.show();
                                        } else if (items[i].equals(context.getString(R.string.hide_post))) {
                                            android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(context);

                                            builderDialog.setTitle((context.getResources().getString(R.string.atten)));

                                            builderDialog.setMessage(context.getResources().getString(R.string.hide_me));

                                            builderDialog.setCancelable(false);

                                            // Hiding sets COL_HIDDEN to YES on a fetched copy. Any
                                            // non-null value there later makes the author's menu
                                            // offer unhide.
                                            builderDialog.setPositiveButton(context.getString(R.string.hideh_post), (dialog1, which) -> {
                                                ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");

                                                // Retrieve the object by id
                                                query.getInBackground(pc.getObjectId(), (post, e) -> {
                                                    if (e == null) {
                                                        post.put(PostsClass.COL_HIDDEN, "YES");
                                                        post.saveInBackground(e1 -> {
                                                            if (e1 == null) {
                                                                Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                                notifyDataSetChanged();
                                                                notifyItemChanged(position);
                                                            } else {
                                                                Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            });

                                            // set negative button: No message
                                            builderDialog.setNegativeButton(context.getString(R.string.conf_4), (dialog12, which) -> {
                                            });


                                            builderDialog.show();
                                        }
                                    }
                                });
                                builder.show();

                            }

                        } else {
                            // Non-authors get only two choices: report the post, or cancel.
                            CharSequence items[] = new CharSequence[]{context.getString(R.string.repport_post), context.getString(R.string.cancel)};

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (items[which].equals(context.getString(R.string.repport_post))) {
                                        // The report carries the post image only when the post has
                                        // a photo file. Otherwise the same report is saved without
                                        // an image.
                                        if (pc.getPostPhotoFile() != null) {
                                            final RepportClass repport = new RepportClass();
                                            // you need to pass the current user here
                                            repport.setAuthor(mCurrentUser);
                                            repport.setToAuthor(pc.getAuthor());
                                            repport.setPost(pc);
                                            repport.setPostImage(pc.getPostPhotoFile());
                                            repport.setColType("post");

                                            // Each tap saves a new report row; nothing here looks
                                            // for an earlier report by the same user on the same
                                            // post.
                                            repport.saveInBackground(e -> {

                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }

                                            });
                                        } else {
                                            final RepportClass repport = new RepportClass();
                                            // you need to pass the current user here
                                            repport.setAuthor(mCurrentUser);
                                            repport.setToAuthor(pc.getAuthor());
                                            repport.setPost(pc);
                                            repport.setColType("post");

                                            repport.saveInBackground(e -> {

                                                if (e == null) {
                                                    Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                                }

                                            });
                                        }

                                    } else if (items[which].equals(context.getString(R.string.cancel))) {
                                        // Choosing a list item already closes an AlertDialog, so
                                        // this dismiss only confirms the closed state.
                                        dialog.dismiss();
                                    }


                                }
                            });
                            builder.show();

                        }
                    }
                });

                // Bind the post text
                menuItemHolder.PostText.setText(pc.getText());

                // Tapping the header opens the user's own ProfileFragment if they wrote the post.
                // Otherwise it opens a UserProfileFragment that gets the author's objectId under
                // objectID. Both transactions are added to the back stack.
                menuItemHolder.PostHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comparison uses User.getUser() here, not the shared mCurrentUser
                        // field used by the menu and like handlers.
                        if (pc.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                            FragmentActivity activity = (InstaPicsActivity) view.getContext();
                            FragmentManager fragmentManager =
                                    activity.getSupportFragmentManager();
                            ProfileFragment profileFragment = new ProfileFragment();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.main_container, profileFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            FragmentActivity activity = (InstaPicsActivity) view.getContext();
                            FragmentManager fragmentManager =
                                    activity.getSupportFragmentManager();
                            UserProfileFragment userProfileFragment = new UserProfileFragment();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.main_container, userProfileFragment);

                            Bundle bundle = new Bundle();
                            bundle.putString("objectID", pc.getAuthor().getObjectId());
                            userProfileFragment.setArguments(bundle);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                });


                break;

        }
    }

    @Override
    public int getItemCount() {
       // Reads the shared list's size each time it is called. Any removal, here or by the caller,
       // must be followed by a notify call so the displayed rows match the list.
       return mPostsClasses.size();
    }

    /**
     * Looks up each view of an item_feed row once, when the holder is created, so bind can set
     * them directly. An id missing from that layout leaves its field null, and bind then throws
     * when it uses that field.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton btnMore;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.user_iv);
            fullname = itemView.findViewById(R.id.display_name_tv);
            time = itemView.findViewById(R.id.timestamp_tv);
            place = itemView.findViewById(R.id.place_text);
            edited = itemView.findViewById(R.id.edited_text);
            PostText = itemView.findViewById(R.id.message_tv);
            PostImage = itemView.findViewById(R.id.ivFeedCenter);
            PostHeader = itemView.findViewById(R.id.header_rl);
            mbtnComments = itemView.findViewById(R.id.btnComments);
            btnLike = itemView.findViewById(R.id.btnLike);
            btnMore = itemView.findViewById(R.id.btnMore);
            tsLikesCounter = itemView.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = itemView.findViewById(R.id.tsCommentsCounter);
            vImageRoot = itemView.findViewById(R.id.vImageRoot);
            progressBarLoad = itemView.findViewById(R.id.progress_bar_load);
        }
    }

    public void showProgressBar(String m) {
        // With indeterminate set to true, the dialog shows a spinner with the message and an empty
        // title. The new dialog replaces any reference held before.
        progressDialog = ProgressDialog.show(mContext, "", m, true);
    }

    public void dismissProgressBar() {
        // These checks let dismissProgressBar run when no dialog was ever shown or the last one
        // has already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

}
