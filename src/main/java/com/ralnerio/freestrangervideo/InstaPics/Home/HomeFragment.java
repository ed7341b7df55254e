/*
 * Shows a home feed with a horizontal strip of other users above a vertical list of image posts,
 * loaded from Parse and, when enabled, mixed with AdMob ads. The posts are those by users the
 * current user follows, plus the current user's own posts not marked hidden. onCreateView does all
 * the wiring in order: bind views, start the ad timer, set button handlers, load users, then query
 * posts into the shared feedPosts list. The first answer to the posts query also installs
 * pull-to-refresh, which reruns the same query. The new-post button sets a static flag that
 * onResume reads to rebuild the view, and checks storage and then camera permission before opening
 * the gallery.
 */
package com.ralnerio.freestrangervideo.InstaPics.Home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clockbyte.admobadapter.AdmobRecyclerAdapterWrapper;
import com.google.android.gms.ads.MobileAds;
import com.ralnerio.freestrangervideo.Adapters.PostsAdsAdapter;
import com.ralnerio.freestrangervideo.Adapters.SearchUsersAdapter;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Search.SearchFragment;
import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatListFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.itemdecorations.InstaPicsReturnUtils;
import com.ralnerio.freestrangervideo.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach checks, and must
 * hold the R.id.main_container view that the chat and search buttons replace.
 */
public class HomeFragment extends Fragment {

    /**
     * Request codes that onRequestPermissionsResult switches on; they must differ so a storage
     * answer leads to the camera check and a camera answer opens the gallery.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;
    /**
     * Created only when ads are enabled, so it may be null; initUpdateAdsTimer, onDetach and
     * onDestroy check for that before cancelling.
     */
    Timer updateAdsTimer;

    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.send_private)
    ImageView ButtonMessages;
    @BindView(R.id.button2)
    Button ButtonEmpty;
    @BindView(R.id.new_post)
    ImageView ButtonNewPost;
    @BindView(R.id.recentsRecycleView)
    RecyclerView rvPosts;
    @BindView(R.id.prograss_layout)
    RelativeLayout mProgressLayout;
    @BindView(R.id.empty_layout)
    RelativeLayout mEmptyLayout;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView rvUsers;

    /**
     * Set only when the enableAds string is "true"; the timer task, onDetach and onDestroy reach
     * it only under that same condition.
     */
    AdmobRecyclerAdapterWrapper adapterWrapper;

    /**
     * Backing list shared with the posts adapter; the load and refresh callbacks clear and refill
     * it in place, so notifyDataSetChanged shows new posts without a new adapter.
     */
    List<Object> feedPosts = new ArrayList<Object>();
    /**
     * Opened on the "hasRunBefore" file, whose "hasRun" flag picks the cache policy of the first
     * posts query.
     */
    SharedPreferences hasRunPrefs = null;

    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);
        // Mobile Ads is initialised with the app id from resources before any ad wrapper is built
        // below.
        MobileAds.initialize(getActivity(), getString(R.string.test_admob_app_id));
        hasRunPrefs = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
        // Read before the posts query so that the very first launch can skip the cache; it is set
        // to true further down.
        Boolean hasRun = hasRunPrefs.getBoolean("hasRun", false);
        // The ad switch is a string resource compared with "true"; any other value turns off the
        // timer, the ad wrapper and the ad cleanup.
        if (getString(R.string.enableAds).equals("true")) {
            initUpdateAdsTimer();
        }

        // Replaces the main container with the chat list; the back stack entry lets Back return to
        // this feed.
        ButtonMessages.setOnClickListener(view1 -> {
            android.support.v4.app.Fragment someFragment = new ChatListFragment();
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, someFragment);
            transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
            transaction.commit();
        });

        ButtonNewPost.setOnClickListener(view12 -> {
            // Tells onResume to rebuild this view on return, so a post made in the gallery flow
            // shows up in the feed.
            InstaPicsActivity.isHomeUpdate = true;
            // From API 23 permissions are asked at runtime, so the storage-then-camera chain runs;
            // older versions open the gallery at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionRequestStorage();

            } else {
                startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
            }
        });

        // The button on the empty layout opens SearchFragment in the same container, also on the
        // back stack.
        ButtonEmpty.setOnClickListener(view13 -> {
            SearchFragment someFragment = new SearchFragment();
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, someFragment);
            transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
            transaction.commit();
        });

        // Builds the user-strip query. The OR combines an unfiltered user query with one that
        // excludes the current user and requires firstname. The backend (parse-server on
        // PostgreSQL) drops an empty OR branch, so only the filtered branch applies.
        ParseQueryAdapter.QueryFactory<User> factory = () -> {
            // The factory runs whenever the users adapter loads, so it needs a signed-in user for
            // getObjectId.
            final User currentUser = (User) User.getCurrentUser();
            ParseQuery<User> query = User.getUserQuery();
            ParseQuery<User> otherUsersQuery = User.getUserQuery();
            otherUsersQuery.whereNotEqualTo("objectId", currentUser.getObjectId());
            otherUsersQuery.whereExists("firstname");
            ArrayList<ParseQuery<User>> queries = new ArrayList<ParseQuery<User>>();
            queries.add(query);
            queries.add(otherUsersQuery);
            query = ParseQuery.or(queries);
            // Newest users first; with CACHE_THEN_NETWORK the strip can fill from cache and then
            // again from the network.
            query.orderByDescending(PostsClass.COL_CREATED_AT);
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            return query;
        };
        // Setting the adapter for all users
        final SearchUsersAdapter usersAdapter = new SearchUsersAdapter(factory, true);
        LinearLayoutManager usersLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvUsers.setLayoutManager(usersLayoutManager);
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);
        rvUsers.setBackgroundColor(Color.WHITE);
        rvUsers.setAdapter(usersAdapter);
        // Starts the user load through the factory above.
        usersAdapter.loadObjects();

        // Sets the vertical layout and 3 dp spacing; the adapter it attaches is replaced below.
        setupRecyclerView(rvPosts);

        // Wraps the same feedPosts list, so the callbacks below update what this adapter shows.
        PostsAdsAdapter postsAdapter = new PostsAdsAdapter(getContext(), feedPosts);
        if (getString(R.string.enableAds).equals("true")) {
            String[] listOfTestDevices = new String[2];
            listOfTestDevices[0] = getString(R.string.testDeviceID);
            listOfTestDevices[1] = "YOUR_TEST_DEVICE_ID";
            // The wrapper inserts ads into postsAdapter's rows and is what the RecyclerView gets;
            // the device ids mark devices that receive test ads.
            adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity(), listOfTestDevices);
            adapterWrapper.setAdapter(postsAdapter);
            // Caps the ads at 3, the first at index 3, with 7 posts between ads.
            adapterWrapper.setLimitOfAds(3);
            adapterWrapper.setNoOfDataBetweenAds(7);
            adapterWrapper.setFirstAdIndex(3);
            rvPosts.setAdapter(adapterWrapper);
        } else {
            rvPosts.setAdapter(postsAdapter);
        }
        postsAdapter.notifyDataSetChanged();

        // Captured by the load and refresh closures below for the follow, author and hider
        // filters.
        final User currentUser = (User) User.getCurrentUser();

        // The progress view stays up and the empty view hidden until the first answer arrives.
        mProgressLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);

        // Follow rows whose fromUser is the current user, used as a sub-query.
        ParseQuery<ParseObject> followQuery = ParseQuery.getQuery("follow");
        followQuery.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);

        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("posts");
        // Define our query conditions
        query.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR, FollowClass.COL_TO_USER, followQuery);
        query.whereExists(PostsClass.COL_IMAGE);

        // Second branch: the current user's own posts with an image, leaving out those whose
        // hidden field is "YES".
        ParseQuery<ParseObject> query1 = new ParseQuery<ParseObject>("posts");
        query1.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
        query1.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
        query1.whereExists(PostsClass.COL_IMAGE);

        ArrayList<ParseQuery<ParseObject>> queryList = new ArrayList<ParseQuery<ParseObject>>();
        queryList.add(query);
        queryList.add(query1);

        // Posts matching either branch; the constraints added to mainQuery next apply to both.
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queryList);

        // Fetches each post's author object with the post, so the adapter can read author fields
        // without a separate query.
        mainQuery.include(PostsClass.COL_AUTHOR);
        // Drops posts whose hider field equals the current user's id.
        mainQuery.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
        mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);

        // First launch: NETWORK_ELSE_CACHE reads the cache only if the network fails. The flag is
        // then saved with commit, which writes at once. Later launches use CACHE_THEN_NETWORK, so
        // the callback can run twice, first with cached posts and then with fresh ones.
        if (!hasRun) {
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE).edit();
            editor.putBoolean("hasRun", true);
            editor.commit();
        } else {
            mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        }

        // Execute the find asynchronously
        mainQuery.findInBackground((posts, e) -> {
            if (e == null) {
                // An empty result clears the list and shows the empty layout; a non-empty one hides
                // it with the progress view.
                if (posts.size() == 0) {
                    feedPosts.clear();
                    postsAdapter.notifyDataSetChanged();
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }

                // For a non-empty result the list's contents are swapped for the posts and both
                // the progress and empty views are hidden.
                for (int i = 0; i < posts.size(); i++) {
                    feedPosts.clear();
                    feedPosts.addAll(posts);
                    postsAdapter.notifyDataSetChanged();
                    mProgressLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
            } else {
                mProgressLayout.setVisibility(View.GONE);
                // A failed load after cached posts keeps them shown without the empty layout.
                mEmptyLayout.setVisibility(feedPosts.isEmpty() ? View.VISIBLE : View.GONE);
            }
            // Pull-to-refresh is wired once the first load answers, also when it failed. It
            // rebuilds the same feed query but leaves the default cache policy.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The follow sub-query is rebuilt on each pull, so follows made since the first
                // load are included.
                ParseQuery<ParseObject> refreshFollowQuery = ParseQuery.getQuery("follow");
                refreshFollowQuery.whereEqualTo(FollowClass.COL_FROM_USER, currentUser);

                ParseQuery<ParseObject> query2 = new ParseQuery<ParseObject>("posts");
                // Define our query conditions
                query2.whereMatchesKeyInQuery(PostsClass.COL_AUTHOR, FollowClass.COL_TO_USER, refreshFollowQuery);
                query2.whereExists(PostsClass.COL_IMAGE);

                // Same own-posts branch as the first load: current user's posts with an image, not
                // hidden "YES".
                ParseQuery<ParseObject> query3 = new ParseQuery<ParseObject>("posts");
                query3.whereNotEqualTo(PostsClass.COL_HIDDEN, "YES");
                query3.whereEqualTo(PostsClass.COL_AUTHOR, currentUser);
                query3.whereExists(PostsClass.COL_IMAGE);

                ArrayList<ParseQuery<ParseObject>> queryList2 = new ArrayList<ParseQuery<ParseObject>>();
                queryList2.add(query2);
                queryList2.add(query3);

                // Same OR, author include, hider filter and newest-first order as the first load.
                ParseQuery<ParseObject> mainQuery2 = ParseQuery.or(queryList2);

                mainQuery2.include(PostsClass.COL_AUTHOR);
                mainQuery2.whereNotEqualTo(PostsClass.COL_HIDER, currentUser.getObjectId());
                mainQuery2.orderByDescending(PostsClass.COL_CREATED_AT);
                mainQuery2.findInBackground((refreshedPosts, e2) -> {
                    // The spinner stops first, on success and on error alike; an error leaves the
                    // list and overlays as they were.
                    swipeRefreshLayout.setRefreshing(false);
                    if (e2 == null) {
                        // A refresh answer updates the list and overlays the same way as the first
                        // load.
                        if (refreshedPosts.size() == 0) {
                            feedPosts.clear();
                            postsAdapter.notifyDataSetChanged();
                            mProgressLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < refreshedPosts.size(); i++) {
                            feedPosts.clear();
                            feedPosts.addAll(refreshedPosts);
                            postsAdapter.notifyDataSetChanged();
                            mProgressLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            });
        });
        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException
        // that names the context.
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
        // Drops the host reference taken in onAttach.
        mListener = null;
        // With ads on, the minute timer stops and the wrapper's ads are released when the fragment
        // leaves its activity.
        if (getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer != null) {
                updateAdsTimer.cancel();
            }
            adapterWrapper.destroyAds();
        }
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the rebuild so it runs once per new-post tap. Detach and
        // attach destroy and recreate the view, which runs onCreateView again: the feed is queried
        // again and the ad timer restarted.
        if (InstaPicsActivity.isHomeUpdate) {
            InstaPicsActivity.isHomeUpdate = false;
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, counts as a denial. A storage
        // grant moves on to the camera check; a camera grant opens the gallery; either denial
        // shows a toast and ends the chain.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionRequestCamera();
                } else {
                    Toast.makeText(getActivity(),
                            "You denied the storage permission, We Disabled the function." +
                                    " Grant the permission to use this function !",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
                } else {
                    Toast.makeText(getActivity(),
                            "You denied the camera permission, We Disabled the function. " +
                                    "Grant the permission to use this function !",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Opens the chain for a new post: with storage already granted it goes on to the camera check;
     * otherwise it asks, after a rationale dialog if Android calls for one, and the answer comes
     * back under REQUEST_EXTERNAL_STORAGE.
     */
    public void PermissionRequestStorage() {
        // Storage Permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle("Permission Needed")
                        .setMessage("Storage permission is needed to access your gallery")
                        .setPositiveButton(android.R.string.yes,
                                (DialogInterface dialog, int which) -> ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_EXTERNAL_STORAGE)
                        )

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }
        } else {
            // Storage is already granted, so the camera permission is checked next.
            PermissionRequestCamera();
        }
    }

    /**
     * Second step of the chain: with the camera granted it opens the gallery; otherwise it asks,
     * with a rationale dialog when needed, and the answer comes back under REQUEST_CAMERA.
     */
    public void PermissionRequestCamera() {
        // Camera Permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle("Permission Needed")
                        .setMessage("Camera permission is needed to take picture")
                        .setPositiveButton(android.R.string.yes,
                                (DialogInterface dialog, int which) -> ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CAMERA)
                        )

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
            }
        } else {
            // Both permissions are held, so the gallery opens.
            startActivity(new Intent(getActivity(), GalleryMediaActivity.class));
        }
    }

    /**
     * Gives the posts list a vertical layout manager, a fixed-size hint and a 3 dp gap between
     * items, turned into pixels for the device's density.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        int spacingInPixels = InstaPicsReturnUtils.dp2px(getActivity(), 3);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // This adapter over feedPosts is replaced by the one onCreateView attaches right after
        // this call.
        PostsAdsAdapter adapter = new PostsAdsAdapter(getContext(), feedPosts);

        recyclerView.setAdapter(adapter);

    }

    private void initUpdateAdsTimer() {
        // A view rebuilt by detach and attach comes here again; the old view's timer stops first.
        if (updateAdsTimer != null) {
            updateAdsTimer.cancel();
        }
        updateAdsTimer = new Timer();
        // The first run comes 60000 ms after scheduling and then every 60000 ms, so ads refresh
        // once a minute.
        updateAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread keeps running after the fragment leaves its activity; a null
                // activity means that tick is skipped.
                if (getActivity() == null) {
                    return;
                }
                // The ad update touches the RecyclerView, so it is posted from the Timer thread to
                // the UI thread.
                getActivity().runOnUiThread(() -> adapterWrapper.requestUpdateAd());
            }
        }, 60000, 60000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onDetach cleanup; Timer.cancel has no effect on a timer already cancelled.
        if (getString(R.string.enableAds).equals("true")) {
            if (updateAdsTimer != null) {
                updateAdsTimer.cancel();
            }
            adapterWrapper.destroyAds();
        }
    }
}
