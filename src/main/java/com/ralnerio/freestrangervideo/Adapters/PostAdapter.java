/*
 * Binds post records from a Parse query into feed rows of a RecyclerView and wires the controls of
 * every bound row to backend actions. The parent paging adapter supplies the items and a load-more
 * row. onBindViewHolder fills a ViewHolder from one PostsClass: it loads the author photo with
 * Picasso and the post image with Glide, then starts background Parse queries that fill the like
 * counter, the comment counter and the like icon. Taps on the row open comments or a profile
 * fragment inside the hosting InstaPicsActivity, toggle a like together with its notification and
 * push, or open a menu to hide, unhide, delete or report the post. The signed-in user is read
 * again at every bind into a field that the click handlers share.
 */
package com.ralnerio.freestrangervideo.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.ralnerio.freestrangervideo.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The type arguments tie the adapter to PostsClass items and the nested ViewHolder. Running the
 * query, paging, getItem and loadObjects are inherited from ParseRecyclerQueryAdapter.
 */
public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the signed-in user and is overwritten at every bind of any row. The like, menu and
     * header handlers read it only when tapped, so they see the user that was current at the most
     * recent bind, not necessarily the bind of their own row.
     */
    User mCurrentUser;
    private int lastPosition = -1;

    /**
     * Hands the query factory and the paging flag straight to the parent, which builds, runs and
     * pages the query. The adapter keeps no copy of either.
     */
    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean paginationEnabled) {
        super(factory, paginationEnabled);
    }

    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Reuses the load-more view it is given and inflates view_load_more only when none exists
        // yet.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means any layout_ attributes on the root of
            // view_load_more are not turned into layout params at this point.
            v = inflater.inflate(R.layout.view_load_more, null);
            // A view that has never been measured reports a measured width of 0, so both specs
            // passed here are 0. As a MeasureSpec, 0 means unspecified mode with size 0.
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets the root layout params of item_feed
        // resolve against the RecyclerView. Attaching the view is left to the RecyclerView.
        final View view = inflater.inflate(R.layout.item_feed, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs for every bind, including rebinds of recycled holders. Each view it touches is
     * therefore reset from the current post, each listener is replaced, and the three counter and
     * like-state queries are sent again every time.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // This local context comes from the item view and shadows the field. It is what every
        // closure below captures for strings, toasts, dialogs and image loads.
        final Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);

        // Requires a signed-in user registered as the User subclass. The header and menu handlers
        // call getObjectId on this value, and the like handler stores it as the author.
        mCurrentUser = (User) User.getCurrentUser();

        //Cargar Foto del usuario
        if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
            // Cancelling first stops a pending Picasso load, started for the post this holder
            // showed before, from later replacing the default photo.
            Picasso.with(context).cancelRequest(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            // fit() decodes the image to the size of the ImageView after layout. The placeholder
            // and error image are both the default photo, so a slow or failing URL shows a generic
            // avatar.
            Picasso.with(context)
                    .load(postsClass.getAuthor().getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }
        // Tapping the comment counter does the same as the comments button below. It replaces
        // main_container with a CommentsFragment that receives the post id under "objectID", and
        // it adds the change to the back stack so Back returns to the feed. The cast requires the
        // row to live in an InstaPicsActivity, otherwise a ClassCastException is thrown.
        holder.tsCommentsCounter.setOnClickListener(v -> {
            FragmentManager manager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
            CommentsFragment commentsFragment = new CommentsFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.main_container, commentsFragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", postsClass.getObjectId());
            commentsFragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        // Joins the first and last names with one space. String.format prints a null part as the
        // text "null".
        holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));
        holder.time.setText(postsClass.getTimeShort());

        if (postsClass.getPostImageUrl().isEmpty()) {
            // Clearing the Glide request keeps an older image load on a recycled holder from
            // landing in a row whose post has no picture. The gray background stands in for the
            // image.
            Glide.clear(holder.PostImage);
            holder.progressBarLoad.setVisibility(View.GONE);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        } else {
            // The spinner is shown before the load starts, and the listener below hides it on both
            // success and failure.
            holder.progressBarLoad.setVisibility(View.VISIBLE);
            holder.progressBarLoad.setColor(Color.WHITE);
            Glide.with(context).load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter()
                    .placeholder(R.color.gray1)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.PostImage.setBackgroundResource(R.color.gray1);
                            holder.progressBarLoad.setVisibility(View.GONE);
                            // Returning false lets Glide go on to show the error drawable itself.
                            // Returning true would tell Glide that the listener had already
                            // handled the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable into the
                            // ImageView as usual.
                            holder.progressBarLoad.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.PostImage);
        }
        holder.mbtnComments.setOnClickListener(v -> {
            FragmentManager manager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
            CommentsFragment commentsFragment = new CommentsFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.main_container, commentsFragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", postsClass.getObjectId());
            commentsFragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        // Likes Counter
        ParseQuery<LikesClass> queryL = ParseQuery.getQuery("like");
        // Counts every like row that points at this post, whoever its author is.
        queryL.whereEqualTo(LikesClass.COL_POST, postsClass);
        // With CACHE_THEN_NETWORK the callback can run twice, first with a cached count and then
        // with the network count. The counter may therefore change once more after it first
        // appears.
        queryL.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        queryL.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                // If the query fails, the counter text is left as it was.
                if (e == null) {
                    // The count is passed both as the plural quantity and as the format argument.
                    // For example, in English a count of 1 picks the "one" form of likes_count and
                    // a count of 5 picks the "other" form, with the number inserted into the text.
                    holder.tsLikesCounter.setCurrentText(
                            holder.vImageRoot.getResources().getQuantityString(
                                    R.plurals.likes_count, count, count
                            )
                    );
                }
            }
        });
        // Comments Counter
        ParseQuery<ParseObject> queryC = ParseQuery.getQuery("comments");
        // Comments are filtered with the same column key that LikesClass uses for its post
        // pointer, so the comments class must store the post under that same column name.
        queryC.whereEqualTo(LikesClass.COL_POST, postsClass);
        queryC.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        queryC.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    holder.tsCommentsCounter.setCurrentText(
                            holder.vImageRoot.getResources().getQuantityString(
                                    R.plurals.comments_count, count, count
                            )
                    );
                }
            }
        });
        // Likes
        ParseQuery<LikesClass> queryLike = ParseQuery.getQuery("like");
        // Matching on both the post and the current user finds this user's own like, if any. Its
        // presence decides which heart icon is shown.
        queryLike.whereEqualTo(LikesClass.COL_POST, postsClass);
        queryLike.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
        queryLike.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        queryLike.getFirstInBackground(new GetCallback<LikesClass>() {
            @Override
            public void done(LikesClass lc, ParseException e) {
                // Any outcome other than a found like, whether no match or an error, shows the
                // grey outline heart.
                if (lc != null) {
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                } else {
                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                }
            }
        });
        // The like button works as a toggle. It looks up the current user's like on this post,
        // deletes it if one is found, and otherwise creates a new one.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red heart appears at once, before the lookup returns. The callbacks below
                // set the final icon.
                holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                ParseQuery<LikesClass> query = LikesClass.getQuery();
                // This lookup reads the current user directly, while the new like below takes its
                // author from the shared mCurrentUser field.
                User user = (User) User.getCurrentUser();
                query.whereEqualTo(LikesClass.COL_AUTHOR, user);
                query.whereEqualTo(LikesClass.COL_POST, postsClass);
                // getFirstInBackground reports an error when no row matches. A missing like
                // therefore arrives with e set and takes the create branch, and so does any other
                // error from the lookup.
                query.getFirstInBackground((lc, e) -> {
                    if (e == null) {
                        lc.deleteInBackground(e1 -> {
                            if (e1 == null) {
                                // Once the like is deleted, the heart goes back to the grey
                                // outline. If the delete fails, the red heart set on tap stays.
                                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                // After unliking, the matching "like" notification from this user
                                // to the post author for this post is looked up and deleted if
                                // found. Neither a missing notification nor a failed delete is
                                // reported.
                                ParseQuery<NotificationsClass> notiQuery = NotificationsClass.getQuery();
                                User user1 = (User) User.getCurrentUser();
                                notiQuery.whereEqualTo(NotificationsClass.COL_AUTHOR, user1);
                                notiQuery.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                notiQuery.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                notiQuery.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                notiQuery.getFirstInBackground((nc, e2) -> {
                                    if (nc != null) {
                                        nc.deleteInBackground();
                                    }
                                });
                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                // notifyDataSetChanged rebinds every visible row. That reruns the
                                // count and like-state queries, which refreshes this row's
                                // counter.
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // The new like links this post to the user held in mCurrentUser.
                        LikesClass like = new LikesClass();
                        like.setPost(postsClass);
                        like.setAuthor(mCurrentUser);
                        like.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // If the save fails, the icon returns to the grey outline. If it
                                // succeeds, a notification is saved and the like count is
                                // refreshed.
                                if (e == null) {
                                    // Both branches save the same "like" notification. The post's
                                    // photo file is copied onto the notification only when the
                                    // post has one.
                                    if (postsClass.getPostPhotoFile() != null) {
                                        NotificationsClass notification = new NotificationsClass();
                                        notification.setAuthor(mCurrentUser);
                                        notification.setToAuthor(postsClass.getAuthor());
                                        notification.setPost(postsClass);
                                        notification.setPostImage(postsClass.getPostPhotoFile());
                                        notification.setColNotiType("like");
                                        notification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    // A push is sent only when the post author has an
                                                    // installation and is not the current user. Liking
                                                    // your own post saves a notification but sends no
                                                    // push.
                                                    if (postsClass.getAuthor().getInstallation() == null) {
                                                    } else {

                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {

                                                            String instaID = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String alert = context.getString(R.string.noti_like);

                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            // Builds the parameters for the "sendPush" cloud
                                                            // function: the author's installation id, the
                                                            // localized alert text, the sender's full name and
                                                            // id, the post's object id under "receiverId", and a
                                                            // useMasterKey flag. These keys are what the cloud
                                                            // function receives, so their spelling has to stay
                                                            // exactly as written.
                                                            params.put("instalation", instaID);
                                                            params.put("message", alert);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);
                                                            // The cloud function's result and any error are
                                                            // ignored here.
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                @Override
                                                                public void done(String s, ParseException e) {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Follows the same save-then-push flow as the branch
                                        // above, but with no post image on the notification.
                                        NotificationsClass notification = new NotificationsClass();
                                        notification.setAuthor(mCurrentUser);
                                        notification.setToAuthor(postsClass.getAuthor());
                                        notification.setPost(postsClass);
                                        notification.setColNotiType("like");
                                        notification.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    if (postsClass.getAuthor().getInstallation() == null) {
                                                    } else {

                                                        if (!postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {

                                                            String instaID = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String alert = context.getString(R.string.noti_like);

                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", instaID);
                                                            params.put("message", alert);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                @Override
                                                                public void done(String s, ParseException e) {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // Recounts the likes for the post after the new like is saved.
                                    // This starts right after the notification save is started and
                                    // does not wait for it to finish.
                                    ParseQuery<LikesClass> query = ParseQuery.getQuery("like");
                                    query.whereEqualTo(LikesClass.COL_POST, postsClass);
                                    query.countInBackground(new CountCallback() {
                                        @Override
                                        public void done(int count, ParseException e) {
                                            if (e == null) {
                                                holder.tsLikesCounter.setCurrentText(
                                                        holder.vImageRoot.getResources().getQuantityString(
                                                                R.plurals.likes_count, count, count
                                                        )
                                                );
                                            }
                                        }
                                    });
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                                } else {
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                }
                            }
                        });
                    }
                });
            }
        });

        // The options offered depend on whether the current user wrote the post and, for the
        // author, on whether the post is currently hidden.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorship is compared by object id, so the test holds even when the author and
                // the current user are separate object instances of the same account.
                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    // Any non-null hidden value counts as hidden. Hiding below stores "YES", and
                    // unhiding removes the field.
                    if (postsClass.getHidden() != null) {
                        final CharSequence[] items = {context.getString(R.string.not_hide_post), context.getString(R.string.delete_post), context.getString(R.string.edit_post)};
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        // The handler picks the action by comparing the label text, not the
                        // position. The order of the labels in items can change without touching
                        // the dispatch.
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                } else if (items[item].equals(context.getString(R.string.delete_post))) {

                                    // Deleting requires a confirmation dialog. Its negative button
                                    // just closes the dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.atten));
                                    builder.setMessage(context.getString(R.string.dele_me));
                                    // Because the dialog is not cancelable, Back or a touch
                                    // outside cannot close it, and the user has to choose one of
                                    // the buttons.
                                    builder.setCancelable(false);

                                    builder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // After a successful delete, loadObjects reruns the
                                            // query so the post leaves the feed. A failed delete
                                            // shows no message.
                                            postsClass.deleteInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    notifyDataSetChanged();
                                                    loadObjects();
                                                }
                                            });
                                        }
                                    });

                                    builder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.show();
                                } else if (items[item].equals(context.getString(R.string.not_hide_post))) {

                                    // Unhiding is confirmed the same way as deleting: a dialog
                                    // that cannot be cancelled and a negative button that only
                                    // closes it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.atten));
                                    builder.setMessage(context.getString(R.string.not_hide_me));
                                    builder.setCancelable(false);

                                    builder.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Fetches the post by its object id, removes the
                                            // hidden field from the fetched object, and saves it.
                                            // A failure at either step shows the not_hidden_not
                                            // toast.
                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            query.getInBackground(postsClass.getObjectId(), new GetCallback<PostsClass>() {
                                                public void done(PostsClass pc, ParseException e) {
                                                    if (e == null) {
                                                        pc.remove(PostsClass.COL_HIDDEN);
                                                        pc.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null) {
                                                                    Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                    // Only rebinds the rows from the items already
                                                                    // loaded. The query is not reloaded here.
                                                                    notifyDataSetChanged();

                                                                } else {
                                                                    Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    builder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });
                        builder.show();
                    } else {

                        // Author menu for a post that is not hidden, offering edit, hide and
                        // delete. Dispatch matches on the label text, as in the hidden case above.
                        final CharSequence[] items = {context.getString(R.string.edit_post), context.getString(R.string.hide_post), context.getString(R.string.delete_post)};
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals(context.getString(R.string.edit_post))) {

                                } else if (items[item].equals(context.getString(R.string.delete_post))) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.atten));
                                    builder.setMessage(context.getString(R.string.dele_me));
                                    builder.setCancelable(false);

                                    builder.setPositiveButton(context.getString(R.string.dele_post), (dialog1, which) -> {

                                        // On a successful delete, notifications that point at the
                                        // post are queried, a toast is shown, and the list is
                                        // reloaded from the query.
                                        postsClass.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {

                                                    ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
                                                    query.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                                    query.findInBackground((list, e1) -> {
                                                    });
                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    notifyDataSetChanged();
                                                    // loadObjects reloads from the query factory, so the
                                                    // deleted post is gone from the items the adapter
                                                    // serves.
                                                    loadObjects();
                                                }
                                            }
                                        });
                                    });

                                    builder.setNegativeButton(context.getString(R.string.conf_4), (dialog12, which) -> {

                                    });
                                    builder.show();
                                } else if (items[item].equals(context.getString(R.string.hide_post))) {

                                    // Hiding is confirmed by a dialog that cannot be cancelled,
                                    // mirroring delete and unhide.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(context.getString(R.string.atten));
                                    builder.setMessage(context.getString(R.string.hide_me));
                                    builder.setCancelable(false);

                                    builder.setPositiveButton(context.getString(R.string.hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            // Fetches the post by its object id and marks the
                                            // fetched copy. If the fetch fails, nothing is shown
                                            // to the user.
                                            query.getInBackground(postsClass.getObjectId(), (pc, e) -> {
                                                if (e == null) {
                                                    // Any non-null value in this field makes the
                                                    // author's menu treat the post as hidden on later
                                                    // taps.
                                                    pc.put(PostsClass.COL_HIDDEN, "YES");
                                                    // Reports the result of the save with a toast. A
                                                    // successful save rebinds the rows without reloading
                                                    // the query.
                                                    pc.saveInBackground(e1 -> {
                                                        if (e1 == null) {
                                                            Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                            notifyDataSetChanged();
                                                        } else {
                                                            Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });

                                    builder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });
                        builder.show();
                    }
                } else {
                    // For a post written by someone else, the menu offers only reporting or
                    // cancelling.
                    final CharSequence[] items = {context.getString(R.string.repport_post), context.getString(R.string.cancel)};
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals(context.getString(R.string.repport_post))) {

                                // Both branches save a report of type "post" from the current user
                                // against the post's author. The post's photo file is attached
                                // only when the post has one, and each branch reports the outcome
                                // with a toast.
                                if (postsClass.getPostPhotoFile() != null) {
                                    RepportClass repport = new RepportClass();
                                    repport.setAuthor(mCurrentUser);
                                    repport.setToAuthor(postsClass.getAuthor());
                                    repport.setPost(postsClass);
                                    repport.setPostImage(postsClass.getPostPhotoFile());
                                    repport.setColType("post");
                                    repport.saveInBackground(e -> {
                                        if (e == null) {
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    RepportClass repport = new RepportClass();
                                    repport.setAuthor(mCurrentUser);
                                    repport.setToAuthor(postsClass.getAuthor());
                                    repport.setPost(postsClass);
                                    repport.setColType("post");
                                    repport.saveInBackground(e -> {
                                        if (e == null) {
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } else if (items[item].equals(context.getString(R.string.cancel))) {
                                // Cancel closes the menu explicitly. Choosing an item from a
                                // setItems list also closes the dialog on its own.
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

        holder.PostText.setText(postsClass.getText());
        // Tapping the header opens a profile screen in main_container and adds it to the back
        // stack. The cast to InstaPicsActivity is required here too.
        holder.PostHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Your own post opens ProfileFragment with no arguments. Any other author's post
                // opens UserProfileFragment with the author's object id under "objectID".
                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    FragmentManager manager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    ProfileFragment profileFragment = new ProfileFragment();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.main_container, profileFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    FragmentManager manager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    UserProfileFragment profileFragment = new UserProfileFragment();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.main_container, profileFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", postsClass.getAuthor().getObjectId());
                    profileFragment.setArguments(bundle);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated item_feed, so binding never has to search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userPhoto;
        TextView fullname, time, PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton btnLike, mbtnComments, btnMore;
        TextSwitcher tsLikesCounter, tsCommentsCounter;
        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        /**
         * Each id has to exist in item_feed. findViewById returns null for a missing id, and that
         * field then fails at its first use during binding.
         */
        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = itemView.findViewById(R.id.user_iv);
            fullname = itemView.findViewById(R.id.display_name_tv);
            time = itemView.findViewById(R.id.timestamp_tv);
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
}
