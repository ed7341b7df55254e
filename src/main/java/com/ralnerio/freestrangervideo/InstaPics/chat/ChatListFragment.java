/*
 * Shows the current Parse user's conversations as a list, most recently updated first, and keeps
 * that list live. On view creation it loads up to 50 MessagerListClass records in which the user
 * is the sender or the receiver. It then opens a Live Query connection with two subscriptions:
 * records created for the user go onto the top of the list with a sound, and updates to records
 * the user sent trigger a full reload through UpdateMessages(). Pull-to-refresh reruns the same
 * load, and the connection is closed in onDestroyView().
 */
package com.ralnerio.freestrangervideo.InstaPics.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.Adapters.ChatListAdapter;
import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SubscriptionHandling;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends Fragment {



    RecyclerView rvChat;
    private OnFragmentInteractionListener mListener;
    ArrayList<MessagerListClass> mMessages;
    ChatListAdapter mAdapter;
    // Keep track of initial load to scroll to the newest message
    boolean mFirstLoad;
    /**
     * Limit for every load query: when more records match, only the 50 with the latest updatedAt
     * are fetched.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;
    User CurrentUser;
    /**
     * Set by the UPDATE handler and read in the UpdateMessages() callback. It is true when the
     * updated record's sender is not the current user, and in that case the 'seen' sound is
     * skipped.
     */
    boolean fromOtherUser;

    /**
     * Empty-state overlay, shown only when a load succeeds with zero records.
     */
    RelativeLayout mNomessages;

    /**
     * Loading overlay, hidden by every query outcome.
     */
    RelativeLayout mLoading;

    SwipeRefreshLayout swipeRefrsh;

    ParseLiveQueryClient parseLiveQueryClient;



    // Override onCreateView in order to inlfate the view from the XML layout and return it.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Select the layout with the inflater

        View view = inflater.inflate(R.layout.fragment_chat_list,container,false);

        ButterKnife.bind(this, view);

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Messages");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoading = view.findViewById(R.id.prograss_layout);
        mNomessages = view.findViewById(R.id.no_message_layout);

        rvChat = view.findViewById(R.id.rvChat);
        swipeRefrsh = view.findViewById(R.id.swiperefreshlayout);
        // The view starts in the loading state (spinner and overlay on, empty notice off) until a
        // query result resets it.
        swipeRefrsh.setRefreshing(true);
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) ParseUser.getCurrentUser();

        // Starts the first load. The result arrives later through the query callback.
        refreshMessages();

        mMessages = new ArrayList<MessagerListClass>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();

        // mMessages is handed to the adapter here and is afterwards refilled in place with
        // clear/addAll rather than replaced, followed by notifyDataSetChanged().
        mAdapter = new ChatListAdapter(getActivity(), userId, mMessages);


        rvChat.setAdapter(mAdapter);



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvChat.setLayoutManager(linearLayoutManager);

        try {
            // The Live Query server address comes from a string resource. A malformed URI is only
            // printed.
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.parse_live_query_url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // New messages sent to the current user
        ParseQuery<MessagerListClass> query = ParseQuery.getQuery(MessagerListClass.class);
        // Matches records whose toUserId is the current user. Only CREATE events are handled, so
        // each new incoming record is inserted at index 0 and the list scrolls to it.
        query.whereEqualTo("toUserId", CurrentUser);
            SubscriptionHandling<MessagerListClass> subscriptionHandling = parseLiveQueryClient.subscribe(query);


            subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
                @Override
                public void onEvent(ParseQuery<MessagerListClass> query, final MessagerListClass conversation) {

                    // List and view changes are posted to the main thread, because the
                    // RecyclerView and the overlays must be touched there.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mMessages.add(0, conversation);
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);
                            MediaPlayer received = MediaPlayer.create(getActivity(),R.raw.received);
                            // A new player is created for each event and is released when its
                            // single playback completes.
                            received.setOnCompletionListener(MediaPlayer::release);
                            received.start();
                            mNomessages.setVisibility(View.GONE);
                        }
                    });
                }
            });


        // Updates of messages sent by the current user
        ParseQuery<MessagerListClass> query2 = ParseQuery.getQuery(MessagerListClass.class);
        // Only UPDATE events on records the current user sent are handled. Instead of patching one
        // entry, the whole list is reloaded.
        query2.whereEqualTo("fromUserId", CurrentUser);
        SubscriptionHandling<MessagerListClass> subscriptionHandling2 = parseLiveQueryClient.subscribe(query2);


        subscriptionHandling2.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerListClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerListClass> query2, final MessagerListClass message) {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        UpdateMessages();

                        // UpdateMessages() only starts its query. This flag is set afterwards and
                        // read inside that query's callback to decide on the 'seen' sound.
                        fromOtherUser = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());

                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });

            }
        });









        // Pull-to-refresh repeats the refreshMessages() load, except that it scrolls to the top
        // only while mFirstLoad is still true.
        swipeRefrsh.setOnRefreshListener(() -> {


                            ParseQuery<MessagerListClass> q1 = MessagerListClass.getMessageQuery();
                                                 q1.whereEqualTo("fromUserId", CurrentUser);
        ParseQuery<MessagerListClass> q2 = MessagerListClass.getMessageQuery();
                                                 q2.whereEqualTo("toUserId", CurrentUser);
                            List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
                                                 queries.add(q1);
                                                 queries.add(q2);
        // OR of the two queries: records sent by or to the user, newest updatedAt first, at most
        // 50.
        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
                                                 mainQuery.orderByDescending("updatedAt");
                                                 mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

                            mainQuery.findInBackground((messages, e) -> {
            if (e == null) {
                // A successful empty result shows the no-messages notice and stops the refresh
                // spinner.
                if (messages.size() == 0)
                {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.VISIBLE);
                    swipeRefrsh.setRefreshing(false);

                }
                // The body runs only when at least one record came back. Each pass replaces the
                // list contents with the whole result and hides both overlays.
                for (int i = 0; i < messages.size(); i++) {

                    mMessages.clear();
                    mMessages.addAll(messages);

                    mAdapter.notifyDataSetChanged();
                    if (mFirstLoad) {
                        rvChat.scrollToPosition(0);
                        mFirstLoad = false;
                    }

                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);

                }


            } else {
                // On error both overlays are hidden without showing the empty notice, and the
                // current list is kept.
                mLoading.setVisibility(View.GONE);
                mNomessages.setVisibility(View.GONE);
                swipeRefrsh.setRefreshing(false);
            }

        });


        });




        return view;



    }


    /**
     * Loads the user's latest conversations (sent or received, newest updatedAt first, at most 50)
     * into mMessages. It sets the overlays from the outcome and scrolls to the top whenever
     * records arrive.
     */
    void refreshMessages() {

        ParseQuery<MessagerListClass> q1 = MessagerListClass.getMessageQuery();
        q1.whereEqualTo("fromUserId", CurrentUser);
        ParseQuery<MessagerListClass> q2 = MessagerListClass.getMessageQuery();
        q2.whereEqualTo("toUserId", CurrentUser);
        List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
        queries.add(q1);
        queries.add(q2);
        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
        mainQuery.orderByDescending("updatedAt");
        mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

        mainQuery.findInBackground((messages, e) -> {
            if (e == null) {
                if (messages.size() == 0)
                {
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.VISIBLE);
                    swipeRefrsh.setRefreshing(false);
                }
                    for (int i = 0; i < messages.size(); i++) {

                    mMessages.clear();
                    mMessages.addAll(messages);

                    mAdapter.notifyDataSetChanged();

                        rvChat.scrollToPosition(0);


                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.GONE);
                    swipeRefrsh.setRefreshing(false);

                }


            } else {
                mLoading.setVisibility(View.GONE);
                mNomessages.setVisibility(View.GONE);
                swipeRefrsh.setRefreshing(false);
            }

        });

    }


    /**
     * Reruns the same query after a record the user sent is updated. A non-empty result replaces
     * mMessages and plays the 'seen' sound unless fromOtherUser is set. An empty result leaves the
     * list unchanged, and errors are only logged.
     */
    void UpdateMessages() {

                    ParseQuery<MessagerListClass> q1 = MessagerListClass.getMessageQuery();
                                         q1.whereEqualTo("fromUserId", CurrentUser);
        ParseQuery<MessagerListClass> q2 = MessagerListClass.getMessageQuery();
                                         q2.whereEqualTo("toUserId", CurrentUser);
                    List<ParseQuery<MessagerListClass>> queries = new ArrayList<ParseQuery<MessagerListClass>>();
                                         queries.add(q1);
                                         queries.add(q2);
        ParseQuery<MessagerListClass> mainQuery = ParseQuery.or(queries);
                                                 mainQuery.orderByDescending("updatedAt");
                                                 mainQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);

        mainQuery.findInBackground(new FindCallback<MessagerListClass>() {
            @Override
            public void done(List<MessagerListClass> messages, ParseException e) {
                // Results that arrive after the fragment has detached are dropped, since the code
                // below needs the activity.
                if (getActivity() == null) {
                    return;
                }
                if (e == null) {
                    if(messages.size()>0)
                    {

                                getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                if(!fromOtherUser)
                                {
                                    MediaPlayer player = MediaPlayer.create(getActivity(),R.raw.seen);
                                    player.setOnCompletionListener(MediaPlayer::release);
                                    player.start();
                                }


                                mAdapter.notifyDataSetChanged();
                                rvChat.scrollToPosition(0);
                            }
                        });

                        mMessages.clear();
                        mMessages.addAll(messages);

                        mAdapter.notifyDataSetChanged();

                        rvChat.scrollToPosition(0);

                    }


                } else {
                    Log.e("message", "Error Loading Messages" + e);
                }

            }
        });

    }





    // Defines the listener interface with a method passing back data result.
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener. Attaching to any other
        // context throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the Live Query connection together with the view, so neither subscription keeps
        // updating views that are being torn down.
        parseLiveQueryClient.disconnect();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public OnFragmentInteractionListener getmListener() {
        return mListener;
    }

    public void setmListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }





    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow enabled in onCreateView() acts like the back button of the host,
                // which must be an InstaPicsActivity for this cast.
                InstaPicsActivity instaPicsActivity = (InstaPicsActivity) getActivity();
                if (instaPicsActivity != null)
                    instaPicsActivity.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }





}
