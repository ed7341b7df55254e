/*
 * Shows one post, chosen by the "objectID" argument, in a vertical list fed by a Parse query
 * adapter, under a toolbar whose up arrow sends the host back. onCreateView installs the toolbar
 * as the action bar and binds the swipe-refresh layout. It then builds a query factory that the
 * adapter reruns on every load. A load listener turns the refresh spinner on while a query runs
 * and off when results arrive. The host must be an AppCompatActivity that implements
 * OnFragmentInteractionListener, and the up arrow also expects an InstaPicsActivity.
 */
package com.ralnerio.freestrangervideo.InstaPics.Posts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.Adapters.PostAdapter;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.ralnerio.freestrangervideo.Utils.itemdecorations.InstaPicsReturnUtils;
import com.ralnerio.freestrangervideo.Utils.itemdecorations.SpacesItemDecoration;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call, so the load and
     * refresh listeners that use it are attached only after binding.
     */
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The host activity, held as the interaction callback between onAttach and onDetach; null
     * outside that window.
     */
    private OnFragmentInteractionListener mListener;

    public PostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        // Lets this fragment receive onOptionsItemSelected, which handles the up arrow enabled
        // below.
        setHasOptionsMenu(true);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        // The toolbar from this layout becomes the host's action bar, so getSupportActionBar below
        // returns it rather than null.
        activity.setSupportActionBar(toolbar);


        activity.getSupportActionBar().setTitle("Post");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this,view);
        RecyclerView recyclerView = view.findViewById(R.id.recentsRecycleView);
        // Without arguments no query, adapter or layout manager is set, and the list stays empty.
        Bundle info = getArguments();
        if (info != null) {
            final String objectID =  info.getString("objectID");

            ParseQueryAdapter.QueryFactory<PostsClass> factory = new ParseQueryAdapter.QueryFactory<PostsClass>() {
                public ParseQuery<PostsClass> create() {

                    ParseQuery idQuery = ParseQuery.getQuery("posts");
                    idQuery.whereExists(PostsClass.COL_OBJECT_ID);

                    ParseQuery imageQuery = ParseQuery.getQuery("posts");
                    imageQuery.whereExists(PostsClass.COL_IMAGE);

                    List<ParseQuery<PostsClass>> queries = new ArrayList<ParseQuery<PostsClass>>();

                    queries.add(idQuery);
                    queries.add(imageQuery);

                    // ParseQuery.or needs its subqueries on the same class, here "posts"; the
                    // objectId equality added afterwards limits the combined result to the post
                    // with the given id.
                    ParseQuery mainQuery = ParseQuery.or(queries);
                    mainQuery.whereEqualTo(PostsClass.COL_OBJECT_ID,objectID);
                    // Fetches the author pointer together with the post, so rows can read author
                    // fields without a second request.
                    mainQuery.include(PostsClass.COL_AUTHOR);
                    mainQuery.orderByDescending(PostsClass.COL_CREATED_AT);
                    // With CACHE_THEN_NETWORK Parse answers from the local cache first and then
                    // again from the server, so the load callback can fire twice for one load.
                    mainQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

                    return mainQuery;
                }
            };

            PostAdapter  postAdapter = new PostAdapter(factory, true);

            postAdapter.loadObjects();

            // Drives the spinner from query progress. The isRefreshing checks avoid restarting it
            // when a pull gesture has already turned it on, and they stop it once results or an
            // error arrive.
            postAdapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<PostsClass>() {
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

            // A pull calls loadObjects, which reruns the factory's create, so the query is rebuilt
            // each time.
            swipeRefreshLayout.setOnRefreshListener(() -> {

                postAdapter.loadObjects();
                postAdapter.notifyDataSetChanged();

            });
            postAdapter.loadObjects();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(postAdapter);
            recyclerView.setHasFixedSize(true);
            // Rows are spaced by 3 dp, converted to pixels for this screen.
            recyclerView.addItemDecoration(new SpacesItemDecoration(InstaPicsReturnUtils.dp2px(getActivity(), 3)));
            postAdapter.loadObjects();
        }

        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host does not implement the callback interface, rather
        // than later when it is used.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // getActivity is null once the fragment is detached, so the back press runs only
                // while the fragment is attached.
                if (getActivity() != null)
                    ((InstaPicsActivity) getActivity()).onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
