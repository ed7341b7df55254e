/*
 * The notifications tab: the follow, like and comment notifications sent to the current user by
 * other users, newest first, with their authors and posts, in a NotificationAdapter that opens the
 * author's profile or the post on tap. Pull to refresh reloads; an empty result shows a short text.
 * The host must implement OnFragmentInteractionListener.
 */
package com.ralnerio.freestrangervideo.InstaPics.Notifications;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.Adapters.NotificationAdapter;
import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.List;

public class NotificationFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        RecyclerView recyclerView = view.findViewById(R.id.notifications_list);
        TextView emptyText = view.findViewById(R.id.notifications_empty);

        User currentUser = (User) User.getCurrentUser();

        ParseQueryAdapter.QueryFactory<NotificationsClass> factory = () -> {
            ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
            query.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, currentUser);
            // Own likes and comments on one's own posts are not shown.
            query.whereNotEqualTo(NotificationsClass.COL_AUTHOR, currentUser);
            query.include(NotificationsClass.COL_AUTHOR);
            query.include(NotificationsClass.COL_POST);
            query.orderByDescending(NotificationsClass.COL_CREATED_AT);
            return query;
        };

        NotificationAdapter adapter = new NotificationAdapter(factory, true);
        adapter.addOnQueryLoadListener(new ParseRecyclerQueryAdapter.OnQueryLoadListener<NotificationsClass>() {
            @Override
            public void onLoading() {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onLoaded(List<NotificationsClass> objects, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                emptyText.setVisibility(e == null && (objects == null || objects.isEmpty()) ? View.VISIBLE : View.GONE);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(adapter::loadObjects);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.loadObjects();

        return view;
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
