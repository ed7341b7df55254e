/*
 * Shows the signed-in user's profile, loaded from Parse: photo, full name, handle, bio, post,
 * follower and following counts, and a three-column grid of their posts. onCreateView inflates the
 * layout, binds the view fields through ButterKnife, wires the settings, edit and share buttons,
 * starts three background count queries and builds an ImagesAdapter from a query factory. The
 * static isUpdate flag is set when the edit screen is opened and consumed in onResume, which
 * detaches and reattaches the fragment so onCreateView runs again and re-reads the user. The host
 * context must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.Adapters.ImagesAdapter;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.Settings.SettingsFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.ShareActivity;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    /**
     * Host context, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.ivUserProfilePhoto)
    CircleImageView ivUserProfilePhoto;

    /**
     * Read once per onCreateView and used as the filter value in every query below.
     */
    private User mCurrentUser;

    @BindView(R.id.ivLogo)
    TextView ivLogo;

    @BindView(R.id.fullname) TextView fullname;
    @BindView(R.id.username) TextView username;

    @BindView(R.id.description) TextView description;
    @BindView(R.id.edit_profile) TextView edit_profile;

    @BindView(R.id.posts_count) TextView posts_count;
    @BindView(R.id.followers_count) TextView followers_count;
    @BindView(R.id.following_count) TextView following_count;


    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.send_private) ImageView ButtonSettings;
    @BindView(R.id.new_post) ImageView ButtonShare;

    /**
     * Static, so it is shared by all instances: set by the edit-profile click and reset by the
     * next onResume that sees it.
     */
    public static boolean isUpdate = false;

    private ImagesAdapter mAdapter;

    public ProfileFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_my_profile, container, false);

        setHasOptionsMenu(true);
        // Must run after inflation and before any bound field is touched; until then every view
        // field is null.
        ButterKnife.bind(this, v);

        mCurrentUser = (User) User.getCurrentUser();

        RecyclerView recyclerView = v.findViewById(R.id.rvUserProfile);
        // Replaces whatever is in main_container with settings and adds the change to the back
        // stack, so Back returns to this profile.
        ButtonSettings.setOnClickListener((view) -> {
            SettingsFragment fragment = new SettingsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        });
        edit_profile.setOnClickListener((view) -> {
            isUpdate = true;
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        });
        ButtonShare.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity(), ShareActivity.class));
        });

        // An empty photo URL shows the default drawable directly; otherwise Picasso shows the same
        // drawable while loading and if the load fails.
        if(User.getUser().getPhotoUrl().isEmpty()) {
            ivUserProfilePhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity()).
                    load(mCurrentUser.getPhotoUrl()).
                    error(R.drawable.profile_default_photo).fit().centerCrop().
                    placeholder(R.drawable.profile_default_photo).into(ivUserProfilePhoto);
        }

        // Names are joined with one space, so "Ana" and "Lee" give "Ana Lee"; a username of " ana
        // " shows as "@ana" here and "ana" in the header.
        fullname.setText(mCurrentUser.getColFirstName()+" "+mCurrentUser.getColLastName());
        username.setText(String.format("@%s", mCurrentUser.getUsername().trim()));

        ivLogo.setText(mCurrentUser.getUsername().trim());
        description.setText(mCurrentUser.getColBio());

        // Following counts follow rows whose from-user is the current user, while followers below
        // counts rows whose to-user is.
        ParseQuery following = ParseQuery.getQuery("follow");
        following.whereEqualTo(FollowClass.COL_FROM_USER, mCurrentUser);
        following.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // With CACHE_THEN_NETWORK the callback can fire twice, first with the cached count and
        // then with the network one; on an error the label keeps its previous text.
        following.countInBackground((count, e) -> {
            if (e == null) {
                following_count.setText(String.valueOf(count));
            }
        });

        ParseQuery followers = ParseQuery.getQuery("follow");
        followers.whereEqualTo(FollowClass.COL_TO_USER, mCurrentUser);
        followers.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        followers.countInBackground((count, e) -> {
            if (e == null) {
                followers_count.setText(String.valueOf(count));
            }
        });

        ParseQuery posts = ParseQuery.getQuery("posts");
        posts.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);
        posts.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        posts.countInBackground((count, e) -> {
            if (e == null) {
                posts_count.setText(String.valueOf(count));
            }
        });

        // The adapter calls this to build its query; the OR of the two queries returns every post
        // by the user, since the author-only query matches every post the image query matches,
        // newest first, with the author object fetched too.
        ParseQueryAdapter.QueryFactory<PostsClass> factory =
                () -> {
                    ParseQuery image = ParseQuery.getQuery("posts");
                    image.whereExists(PostsClass.COL_IMAGE);
                    image.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

                    ParseQuery author = ParseQuery.getQuery("posts");
                    author.whereEqualTo(PostsClass.COL_AUTHOR, mCurrentUser);

                    List<ParseQuery<PostsClass>> queries = new ArrayList<>();
                    queries.add(image);
                    queries.add(author);

                    ParseQuery<PostsClass> mainQuery = ParseQuery.or(queries);
                    mainQuery.include(PostsClass.COL_AUTHOR);
                    mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

                    mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

                    return mainQuery;
                };

        mAdapter = new ImagesAdapter(factory, true);
        mAdapter.loadObjects();

        // Keeps the swipe spinner in step with adapter loads: on while a load runs, off when it
        // ends, whether or not it failed.
        mAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
            @Override
            public void onLoading() {
                if(!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<PostsClass> objects, Exception e) {
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // A manual pull re-runs the adapter query; the listener above then stops the spinner once
        // loading ends.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.loadObjects();
            mAdapter.notifyDataSetChanged();
        });

        // Posts fill three vertical columns of varying height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setAdapter(mAdapter);
        mAdapter.loadObjects();

        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement the listener interface.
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


    @Override
    public void onResume() {
        super.onResume();

        if(isUpdate) {
            isUpdate = false;
            // The flag is cleared first so the reattach does not trigger again; detach then attach
            // destroys and rebuilds the view, so edits made on the edit screen show up.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }
}
