/*
 * Builds a search screen with three result areas: a horizontal strip of users, a three-column grid
 * of image posts, and a list of accounts matched by exact username when a search is submitted.
 * Each area is fed by a Parse query adapter whose factory reruns on every loadObjects call, so the
 * queries read the current user and the search text at load time rather than at setup. Tapping an
 * account row replaces the main container with either the own-profile screen or another user's
 * profile screen, and keeps the search on the back stack. Only the grid's loads drive the
 * swipe-refresh spinner, and the host must implement OnFragmentInteractionListener.
 */
package com.ralnerio.freestrangervideo.InstaPics.Search;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.Adapters.SearchIamgesAdapter;
import com.ralnerio.freestrangervideo.Adapters.SearchUsersAdapter;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * The root layout, used as the anchor for the lost-connection Snackbar.
     */
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView rvUsers;
    @BindView(R.id.vertical_recycler_view)
    RecyclerView rvPosts;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private OnFragmentInteractionListener mListener;
    private User mUser;
    /**
     * The logged-in user, read in onCreateView; it is compared with tapped accounts and excluded
     * by author in the posts query.
     */
    private User mCurrentUser;
    private SearchIamgesAdapter mIamgesAdapter;
    SearchView simpleSearchView;
    ListView listView;
    /**
     * Created in onCreate, before the view exists. Its query reads simpleSearchView, so it can
     * load only after onCreateView has set that field.
     */
    AcountsAdapter acountsAdapter;


    public SearchFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acountsAdapter = new AcountsAdapter(getContext());

    }
/**
 * Opens the tapped account's profile; rows come from acountsAdapter, so the position indexes into
 * its current results.
 */
private class OnItemClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Bundle info = new Bundle();
        if(!acountsAdapter.isEmpty()) {

            // Tapping one's own account opens the own-profile screen; any other account opens the
            // other-user profile screen.
            if (acountsAdapter.getItem(position).getObjectId().equals(mCurrentUser.getObjectId())){
                ProfileFragment profileFragment = new ProfileFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.main_container, profileFragment);
                profileFragment.setArguments(info);
                // Adding the transaction to the back stack lets Back return to this search screen.
                ft.addToBackStack(null);
                ft.commit();
            }else {
                UserProfileFragment profileFragment = new UserProfileFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.main_container, profileFragment);
                profileFragment.setArguments(info);
                ft.addToBackStack(null);
                ft.commit();
            }
            info.putString("objectID", acountsAdapter.getItem(position).getObjectId());
        }else {

            // Reached only when the adapter holds no results at the moment of the tap.
            Toast.makeText(getActivity(), "This user Deleted, Suspended or Invalid", Toast.LENGTH_LONG).show();

        }

    }
}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_new, container, false);
        ButterKnife.bind(this,view);
        mCurrentUser = (User) User.getCurrentUser();
        listView = view.findViewById( R.id.listView );
        listView.setOnItemClickListener( new OnItemClickListener() );
        simpleSearchView = view.findViewById(R.id.search_user);

        simpleSearchView.setQueryHint("Enter account number");
        simpleSearchView.setSubmitButtonEnabled(true);
        // Searching runs only on submit; typing alone does nothing because onQueryTextChange does
        // no work.
        simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // loadObjects reruns AcountsAdapter's factory, which reads the submitted text from
                // the search view; the adapter is then attached to the list on every submit.
                acountsAdapter.loadObjects();
                acountsAdapter.notifyDataSetChanged();
                listView.setAdapter(acountsAdapter);
                // Returning false leaves the SearchView to its default submit handling after this
                // listener runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        ParseQueryAdapter.QueryFactory<User> factory = new ParseQueryAdapter.QueryFactory<User>() {
            public ParseQuery<User> create() {

                // The current user is read each time the query is built, that is, on every load.
                User currentUser = (User) User.getCurrentUser();

                ParseQuery allUsersQuery = User.getUserQuery();

                ParseQuery otherUsersQuery = User.getUserQuery();
                // This branch excludes the logged-in user and users without a firstname; the
                // backend drops the empty first branch of the ParseQuery.or below, so this one
                // alone applies.
                otherUsersQuery.whereNotEqualTo("objectId",currentUser.getObjectId());
                otherUsersQuery.whereExists("firstname");

                List<ParseQuery<User>> queries = new ArrayList<>();

                queries.add(allUsersQuery);
                queries.add(otherUsersQuery);

                ParseQuery mainQuery = ParseQuery.or(queries);
                // Newest accounts come first, and cached results are shown before the server's
                // answer arrives.
                mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                return mainQuery;
            }
        };

        SearchUsersAdapter mUsersAdapter = new SearchUsersAdapter(factory, true);


        // Users scroll sideways in a single row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvUsers.setLayoutManager(mLayoutManager);
        rvUsers.setHasFixedSize(true);
        rvUsers.setBackgroundResource(R.color.white);
        rvUsers.setBackgroundColor(Color.WHITE);
        rvUsers.setAdapter(mUsersAdapter);
        mUsersAdapter.loadObjects();


        ParseQueryAdapter.QueryFactory<PostsClass> postsFactory = new ParseQueryAdapter.QueryFactory<PostsClass>() {
            public ParseQuery<PostsClass> create() {

                // Both branches ask for an image and another author, so the OR below gives only
                // other users' image posts.
                ParseQuery imageQuery = PostsClass.getQuery();
                imageQuery.whereExists(PostsClass.COL_IMAGE);
                imageQuery.whereNotEqualTo(PostsClass.COL_AUTHOR,mCurrentUser);

                ParseQuery authorQuery = PostsClass.getQuery();
                // Compares against mCurrentUser, which was set when the view was created, rather
                // than reading the current user again.
                authorQuery.whereNotEqualTo(PostsClass.COL_AUTHOR,mCurrentUser);
                authorQuery.whereExists(PostsClass.COL_IMAGE);

                List<ParseQuery<PostsClass>> queries = new ArrayList<ParseQuery<PostsClass>>();

                queries.add(imageQuery);
                queries.add(authorQuery);

                ParseQuery mainQuery = ParseQuery.or(queries);
                mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                return mainQuery;
            }
        };


        mIamgesAdapter = new SearchIamgesAdapter(postsFactory, true);

        mIamgesAdapter.loadObjects();

        // Only the grid's loads toggle the spinner; the user strip and the account list never
        // affect it.
        mIamgesAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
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

        // Pulling to refresh reloads only the posts grid.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            mIamgesAdapter.loadObjects();
            mIamgesAdapter.notifyDataSetChanged();

        });

        // Posts fill three columns that scroll vertically, and each cell keeps its own height.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvPosts.setLayoutManager(gridLayoutManager);
        rvPosts.setAdapter(mIamgesAdapter);

        mIamgesAdapter.loadObjects();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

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

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows a short Snackbar with the login_no_int string on the root view.
     */
    public void showInternetConnectionLostMessage() {
        Snackbar.make(rootView, R.string.login_no_int, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Returns true when there is an active network that is connected or still connecting.
     * getActivity must be non-null here, so call it only while the fragment is attached.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return ((networkInfo != null) && (networkInfo.isConnectedOrConnecting()));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * ListView adapter whose factory looks for the account whose username equals the search text,
     * trimmed and lowercased. For example, a query of "  Ana " looks up the username "ana" only,
     * so a partial name finds nothing.
     */
    private class AcountsAdapter extends ParseQueryAdapter<User> {
        private AcountsAdapter(Context context) {
            super(context, new ParseQueryAdapter.QueryFactory<User>() {
                public ParseQuery<User> create() {
                    String filter = String.valueOf(simpleSearchView.getQuery()).trim().toLowerCase();
                    ParseQuery<User> query = User.getUserQuery();
                    query.whereEqualTo("username", filter);
                    return query;
                }
            });
        }
        @Override
        public View getNextPageView(View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.view_load_more, null);
                v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
            }
            return v;
        }
        @Override
        public View getItemView(User object, View v, ViewGroup parent) {
            ViewHolder holder;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.account_list_item, parent, false);
                holder = new ViewHolder();
                holder.userPhoto = v.findViewById( R.id.profile_photo );
                holder.username = v.findViewById( R.id.username );
                holder.handle = v.findViewById( R.id.message_txt );
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();

            }
            // An empty photo URL shows the default avatar directly. Otherwise Picasso shows the
            // default avatar while loading and on error, and fit with centerCrop scales the image
            // to the view's size.
            if(object.getPhotoUrl().isEmpty()) {
                holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
            }else {
                Picasso.with(getContext())
                        .load(object.getPhotoUrl())
                        .error(R.drawable.profile_default_photo)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.profile_default_photo)
                        .into(holder.userPhoto);
            }

            // Shows the first and last name joined by a space, such as "Ana Lee", and in the
            // second text view the username with an "@" prefix, such as "@ana".
            holder.username.setText(String.format("%s %s", object.getColFirstName(), object.getColLastName()));
            String userName = String.valueOf(object.getUsername());

            holder.handle.setText(String.format("@%s",userName));
            return v;
        }
        @Override
        public int getViewTypeCount() {
            return 1;
        }
        /**
         * Holds a row's child views, stored on the row through setTag.
         */
        private class ViewHolder {
            CircleImageView userPhoto;
            TextView handle;
            TextView username;


        }

    }
}
