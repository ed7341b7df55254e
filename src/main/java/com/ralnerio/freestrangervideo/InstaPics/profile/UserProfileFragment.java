/*
 * Shows another user's profile. It reads the user's object id from the fragment arguments and
 * fetches that user from Parse. It then fills in the name, handle, bio and photo, counts of posts,
 * followers and followees, and a three-column grid of the user's posts. The follow button first
 * looks up whether the signed-in user already follows the shown user and labels itself to match. A
 * tap repeats that lookup, then either asks to unfollow or saves a new follow row with a
 * notification and a push request. The follow button, the counts and the grid are wired inside the
 * fetch callback, after onCreateView binds the views.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.Adapters.ImagesAdapter;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.RepportClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatActivity;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are injected by ButterKnife through UserProfileFragment_ViewBinding, so every annotated
 * field is null until onCreateView binds it.
 */
public class UserProfileFragment extends Fragment {

    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;
    @BindView(R.id.description)
    TextView description;
    /**
     * Bound to the edit_profile view but used here as the follow or unfollow toggle; its label is
     * the only place the follow state is shown.
     */
    @BindView(R.id.edit_profile)
    TextView followButton;
    @BindView(R.id.posts_count)
    TextView posts_count;
    @BindView(R.id.followers_count)
    TextView followers_count;
    @BindView(R.id.following_count)
    TextView following_count;
    /**
     * The send_private view, which opens a chat with the shown user.
     */
    @BindView(R.id.send_private)
    ImageView ButtonChat;
    /**
     * The new_post view, which files a report against the shown user.
     */
    @BindView(R.id.new_post)
    ImageView ButtonReport;

    @BindView(R.id.layout_user)
    RelativeLayout rootView;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ImagesAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * The profile being viewed; it stays null until the background fetch succeeds, so the chat and
     * report handlers check it before use.
     */
    private User mUser;
    /**
     * The signed-in user, recorded as the author of any follow row, report or notification this
     * screen saves.
     */
    private User mCurrentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        setHasOptionsMenu(true);
        // Must run before any bound field is used; the listeners set just below go on ButtonChat
        // and ButtonReport.
        ButterKnife.bind(this, view);

        mCurrentUser = (User) User.getCurrentUser();

        final RecyclerView rvPosts = view.findViewById(R.id.rvUserProfile);

        // The chat screen gets only the shown user's object id, passed under
        // ChatActivity.EXTRA_USER_TO_ID.
        ButtonChat.setOnClickListener( v -> {
            if (mUser == null) {
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ChatActivity.EXTRA_USER_TO_ID, mUser.getObjectId());
            startActivity(intent);
        });

        // Reporting needs the loaded user, because the confirmation text and the saved record both
        // use mUser.
        ButtonReport.setOnClickListener( v -> {

            if(mUser!=null) {
                AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                confirm.setTitle(getActivity().getString(R.string.atten));
                confirm.setMessage(getActivity().getString(R.string.reppoting)+" "+mUser.getColFirstName()+" "+mUser.getColLastName()+" ?");
                confirm.setCancelable(false);
                // A report is saved only from the positive button. The record links the reporter,
                // the reported user and the type "profile", and the toast shows whether the save
                // worked.
                confirm.setPositiveButton(getActivity().getString(R.string.repport), (dialog, which) -> {
                    RepportClass rc = new RepportClass();
                    rc.setAuthor(mCurrentUser);
                    rc.setToAuthor(mUser);
                    rc.setColType("profile");
                    rc.saveInBackground(e -> {
                        // The button's context: the viewer may have left this screen by now.
                        if(e==null){
                            Toast.makeText(v.getContext(), R.string.reported_user, Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(v.getContext(), R.string.error_reported_user, Toast.LENGTH_LONG).show();
                        }
                    });
                });
                // The negative button does nothing but close the dialog, which
                // setCancelable(false) makes the only other way out.
                confirm.setNegativeButton(getActivity().getString(R.string.conf_4), (dialogInterface, i) -> {
                });
                confirm.show();
            }else{
                Toast.makeText(getContext(), "Wait to finish loading", Toast.LENGTH_SHORT).show();
            }
        });

        // Without arguments no user is fetched, so mUser stays null and the follow button never
        // gets a click listener.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String uID = bundle.getString("objectID");

            // If the fetch returns no user, for example for an unknown id, nothing below runs and
            // the views keep what the layout set.
            User.getUserQuery().getInBackground(uID, (user, e) -> {
                if (user != null) {
                    mUser = user;

                    // An empty photo URL goes straight to the default drawable. Otherwise Picasso
                    // shows that same drawable while loading and if the load fails.
                    if (user.getPhotoUrl().isEmpty()) {
                        ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
                    } else {
                        Picasso.with(getActivity()).load(user.getPhotoUrl())
                                .error(R.drawable.profile_default_photo)
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.profile_default_photo)
                                .into(ivUserProfilePhoto);
                    }

                    fullname.setText(user.getColFirstName() + " " + user.getColLastName());
                    // The username is trimmed first, so " ann " shows as "@ann" here and as "ann"
                    // in ivLogo.
                    username.setText(String.format("@%s", user.getUsername().trim()));
                    ivLogo.setText(user.getUsername().trim());
                    description.setText(user.getColBio());

                    // Counts follow rows where the shown user is the follower. With
                    // CACHE_THEN_NETWORK the callback can run twice, with a cached count and then
                    // the server count, so the label may change once after it first shows.
                    ParseQuery following = ParseQuery.getQuery("follow");
                    following.whereEqualTo(FollowClass.COL_FROM_USER, user);
                    following.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    following.countInBackground((count_p, e_p) -> {
                        if (e_p == null) {
                            following_count.setText(String.valueOf(count_p));
                        }
                    });

                    // Counts follow rows that point at the shown user; the same
                    // cached-then-network double callback applies.
                    ParseQuery followers = ParseQuery.getQuery("follow");
                    followers.whereEqualTo(FollowClass.COL_TO_USER, user);
                    followers.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    followers.countInBackground((count_f, e_f) -> {
                        if (e_f == null) {
                            followers_count.setText(String.valueOf(count_f));
                        }
                    });

                    // Counts every post authored by the user; a failed count leaves the label as
                    // it was.
                    ParseQuery posts = ParseQuery.getQuery("posts");
                    posts.whereEqualTo(PostsClass.COL_AUTHOR, user);
                    posts.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                    posts.countInBackground((count_post, e_post) -> {
                        if (e_post == null) {
                            posts_count.setText(String.valueOf(count_post));
                        }
                    });

                    // All posts of this user, newest first
                    ParseQueryAdapter.QueryFactory<PostsClass> factory = () -> {

                        // The OR of these two queries matches every post whose author is the user,
                        // since the second query has no image condition. include() fetches each
                        // post's author along with it.
                        ParseQuery<PostsClass> image = ParseQuery.getQuery("posts");
                        image.whereExists(PostsClass.COL_IMAGE);
                        image.whereEqualTo(PostsClass.COL_AUTHOR, user);

                        ParseQuery author = ParseQuery.getQuery("posts");
                        author.whereEqualTo(PostsClass.COL_AUTHOR, user);

                        List<ParseQuery<PostsClass>> queries = new ArrayList<>();
                        queries.add(image);
                        queries.add(author);

                        ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                        mainQuery.include(PostsClass.COL_AUTHOR);
                        mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                        mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

                        return mainQuery;
                    };

                    // Each tap rereads the follow row from the server instead of trusting the
                    // label, so the action taken matches the stored state.
                    followButton.setOnClickListener(v1 -> {

                        // Connectivity is checked before the button changes, so with no network
                        // the label stays as it was and only the snackbar shows.
                        if (isInternetAvailable()) {
                            followButton.setText("Wait...");
                            // Disabled while the lookup and the follow save or unfollow delete
                            // run, so a second tap can't start a duplicate follow or unfollow.
                            followButton.setEnabled(false);

                            // The follow row links the signed-in user (from) to the shown user
                            // (to); getFirst returns at most one, so the first match decides.
                            ParseQuery<FollowClass> query = FollowClass.getQuery();
                            query.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                            query.whereEqualTo(FollowClass.COL_TO_USER, user);
                            query.getFirstInBackground(((object, e1) -> {
                                // A row exists, so the tap means unfollow. The button is
                                // re-enabled while the dialog is up, and the dialog can't be
                                // dismissed without choosing.
                                if (object != null) {

                                    followButton.setEnabled(true);
                                    AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                                    confirm.setTitle(getActivity().getString(R.string.atten));
                                    confirm.setMessage(getActivity().getString(R.string.unfollow)+" "+user.getColFirstName()+" ?");
                                    confirm.setCancelable(false);
                                    confirm.setPositiveButton(getActivity().getString(R.string.settings_log_yes), (dialog, which) -> {

                                        // The label switches to follow before the delete finishes;
                                        // if the delete fails, the else branch below puts
                                        // following back.
                                        followButton.setText(R.string.follow);
                                        followButton.setTextColor(Color.WHITE);
                                        followButton.setBackgroundResource(R.drawable.btn_following);

                                        followButton.setEnabled(false);
                                        object.deleteInBackground(e2 -> {
                                            followButton.setEnabled(true);
                                            if (e2 == null) {

                                                // Also removes the follow notification that was
                                                // saved when the follow was made; only the first
                                                // match is deleted, and its result is not checked.
                                                ParseQuery<NotificationsClass> notificationQuery = NotificationsClass.getQuery();
                                                notificationQuery.whereEqualTo(NotificationsClass.COL_AUTHOR, User.getCurrentUser());
                                                notificationQuery.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, user);
                                                notificationQuery.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "follow");
                                                notificationQuery.getFirstInBackground((noti, e3) -> {
                                                    if (noti != null) {
                                                        noti.deleteInBackground();
                                                    }
                                                });

                                                // Followers are recounted from the server after the
                                                // delete, not decremented locally, so the count
                                                // matches the stored rows.
                                                ParseQuery followersQuery = ParseQuery.getQuery("follow");
                                                followersQuery.whereEqualTo(FollowClass.COL_TO_USER, user);
                                                followersQuery.countInBackground((count_f, e_f) -> {
                                                    if (e_f == null) {
                                                        followers_count.setText(String.valueOf(count_f));
                                                    }
                                                });

                                                followButton.setText(R.string.follow);
                                                followButton.setTextColor(Color.WHITE);
                                                followButton.setBackgroundResource(R.drawable.btn_following);

                                            } else {

                                                followButton.setText(R.string.following);
                                                followButton.setTextColor(Color.WHITE);
                                                followButton.setBackgroundResource(R.drawable.btn_following);
                                            }
                                        });
                                    });
                                    // The label read "Wait..." since the tap, so cancelling
                                    // restores following, which is the state the lookup just
                                    // found.
                                    confirm.setNegativeButton(getActivity().getString(R.string.conf_4), (dialogInterface, i) -> {
                                        followButton.setText(R.string.following);
                                        followButton.setEnabled(true);
                                    });
                                    confirm.show();

                                } else if (e1.getCode() != ParseException.OBJECT_NOT_FOUND) {
                                    // A failed lookup tells nothing of the follow state, so
                                    // nothing is saved; the tap can be tried again.
                                    followButton.setEnabled(true);
                                    showInternetConnectionLostMessage();
                                } else {
                                    // No row was found. For an empty getFirst, Parse reports
                                    // OBJECT_NOT_FOUND, which is the not-following case, so a new
                                    // follow row is saved.
                                    FollowClass fc = new FollowClass();
                                    fc.put(FollowClass.COL_FROM_USER, mCurrentUser);
                                    fc.put(FollowClass.COL_TO_USER, user);
                                    fc.saveInBackground(e2 -> {
                                        followButton.setEnabled(true);
                                        if (e2 == null) {

                                            // The notification is saved only after the follow row
                                            // succeeds, and the push is requested only after the
                                            // notification saves.
                                            NotificationsClass ncc = new NotificationsClass();
                                            ncc.setAuthor(mCurrentUser);
                                            ncc.setToAuthor(user);
                                            ncc.setColNotiType("follow");
                                            ncc.saveInBackground(e3 -> {
                                                if (e3 == null) {

                                                    // No installation means no push can be delivered
                                                    if (user.getInstallation() == null) {
                                                        return;
                                                    }

                                                    // The push targets the shown user's installation by
                                                    // its object id; the sender's name is built from the
                                                    // signed-in user's first and last name.
                                                    String instal = user.getInstallation().getObjectId();
                                                    // The view's context, as the viewer may have left
                                                    // this screen by now.
                                                    String msg = followButton.getContext().getString(R.string.noti_follow);

                                                    // The map becomes the parameters of the sendPush
                                                    // cloud function. Its result and any error are
                                                    // ignored by the empty callback below.
                                                    Map<String, Object> dataToPush = new HashMap<>();
                                                    dataToPush.put("instalation", instal);
                                                    dataToPush.put("message", msg);
                                                    dataToPush.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                    dataToPush.put("senderId", mCurrentUser.getObjectId());
                                                    dataToPush.put("receiverId", user.getObjectId());
                                                    dataToPush.put("useMasterKey",true);

                                                    ParseCloud.callFunctionInBackground("sendPush", dataToPush, new FunctionCallback<String>() {
                                                        @Override
                                                        public void done(String success, ParseException e) {
                                                        }
                                                    });
                                                }
                                            });

                                            // As with unfollow, followers are recounted from the
                                            // server once the follow row is saved.
                                            ParseQuery followersQuery = ParseQuery.getQuery("follow");
                                            followersQuery.whereEqualTo(FollowClass.COL_TO_USER, user);
                                            followersQuery.countInBackground((count_ff, e_f) -> {
                                                if (e_f == null) {
                                                    followers_count.setText(String.valueOf(count_ff));
                                                }
                                            });

                                            followButton.setText(R.string.following);
                                            followButton.setTextColor(Color.WHITE);
                                            followButton.setBackgroundResource(R.drawable.btn_following);

                                        } else {
                                            // The save failed, so the label goes back to follow,
                                            // the state before the tap.
                                            followButton.setText(R.string.follow);
                                            followButton.setTextColor(Color.WHITE);
                                            followButton.setBackgroundResource(R.drawable.btn_following);
                                        }
                                    });
                                }
                            }));
                        } else {
                            showInternetConnectionLostMessage();
                        }
                    });

                    // The button stays disabled until this first lookup labels it. Either outcome,
                    // including a failed lookup, re-enables it, and it reads following only when a
                    // row came back.
                    followButton.setEnabled(false);
                    ParseQuery<FollowClass> query_ = FollowClass.getQuery();
                    query_.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
                    query_.whereEqualTo(FollowClass.COL_TO_USER, user);
                    query_.getFirstInBackground((object, e1) -> {
                        if (object != null) {

                            followButton.setEnabled(true);
                            followButton.setText(R.string.following);
                            followButton.setTextColor(Color.WHITE);
                            followButton.setBackgroundResource(R.drawable.btn_following);

                        } else {
                            followButton.setEnabled(true);
                            followButton.setText(R.string.follow);
                            followButton.setTextColor(Color.WHITE);
                            followButton.setBackgroundResource(R.drawable.btn_following);
                        }
                    });

                    // Built from the factory, so each load, including a refresh, runs a new query
                    // for the user's posts.
                    mAdapter = new ImagesAdapter(factory, true);
                    mAdapter.loadObjects();
                    // These callbacks tie the swipe spinner to the adapter's loading; the
                    // isRefreshing checks avoid setting a state the spinner already has.
                    mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {

                        @Override
                        public void onLoading() {
                            if (!swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        }

                        @Override
                        public void onLoaded(List<PostsClass> objects, Exception e) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });

                    // A pull reloads from the server through the factory; the spinner is cleared
                    // by onLoaded above.
                    swipeRefreshLayout.setOnRefreshListener(() -> {
                        mAdapter.loadObjects();
                        mAdapter.notifyDataSetChanged();
                    });

                    // Three columns that scroll vertically, with items of uneven height placed by
                    // the staggered layout.
                    rvPosts.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                    rvPosts.setAdapter(mAdapter);
                    mAdapter.loadObjects();
                }
            });
        }
        return view;
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shown when the connectivity check fails before a follow tap, or when the follow lookup fails
     * with an error other than not found.
     */
    public void showInternetConnectionLostMessage(){
        // Anchored to the root layout.
        Snackbar.make(rootView, R.string.login_no_int, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Only the device's active network is checked, and a connecting network counts as available. A
     * tap can still go ahead and fail later at the lookup, which then shows the same snackbar.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Contract the host activity must implement; onAttach stores it in mListener and onDetach
     * clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
