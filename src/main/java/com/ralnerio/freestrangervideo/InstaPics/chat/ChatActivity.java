/*
 * Shows a one-to-one chat between the signed-in user and a partner whose object id arrives in the
 * launching intent, with all data kept on Parse. onCreate loads the partner and fills the header,
 * and only then does refreshMessages pull the newest messages of both directions into mMessages,
 * which the adapter shows in a reversed list. Two LiveQuery subscriptions keep the screen live:
 * created messages addressed to the current user by this partner are prepended, and updates to the
 * current user's own messages to this partner make UpdateMessages reload the list. Sending saves a
 * message, upserts a MessageList row for the pair, then asks a cloud function to push a
 * notification.
 */
package com.ralnerio.freestrangervideo.InstaPics.chat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerio.freestrangervideo.Adapters.ChatAdapter;
import com.ralnerio.freestrangervideo.Class.MessagerClass;
import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.Push.RapidOnPushReceiveListener;
import com.ralnerio.freestrangervideo.R;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseLiveQueryClient;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SubscriptionHandling;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The partner (mUser) and the current user (CurrentUser) are fields read by every callback; every
 * list change goes through mMessages followed by a notify on mAdapter.
 */
public class ChatActivity extends AppCompatActivity {

    static final String TAG = "ChatActivity";
    /**
     * Used as the query limit in both refreshMessages and UpdateMessages, so a reload replaces the
     * list with at most this many messages and older ones drop out.
     */
    static final int MAX_CHAT_MESSAGES_TO_SHOW = 50;

    /**
     * Intent extra key; its value becomes userToId, which is both the id fetched at startup and
     * the id matched against sender and recipient ids of live messages.
     */
    public static String EXTRA_USER_TO_ID = "user_to_id";
    String userToId;
    /**
     * Kept newest first, index 0 being the most recent message; the reversed layout draws index 0
     * at the bottom of the screen.
     */
    ArrayList<MessagerClass> mMessages;
    RecyclerView rvChat;
    ChatAdapter mAdapter;
    boolean mFirstLoad;

    CircleImageView mProfile;
    TextView mName, mStatus;
    ImageView mback;

    ImageView mMore;

    CircleImageView otherProfile;


    EmojiconEditText etMessage;
    ImageView emojiImageView, btSend;
    SwipeRefreshLayout swipeRefrsh;
    View rootView;
    EmojIconActions emojIcon;



    RelativeLayout mLoading,mNomessages;


    /**
     * Set by the UPDATE handler before UpdateMessages applies its result; when false the reload
     * plays the seen sound.
     */
    boolean fromOtherUser;

    User mUser,CurrentUser;

    /**
     * Created in onCreate and disconnected in onDestroy; both subscriptions run over this one
     * client.
     */
    ParseLiveQueryClient parseLiveQueryClient;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        rootView = findViewById(R.id.root_view);

        mName = findViewById(R.id.textView3);
        mStatus = findViewById(R.id.textView5);
        mProfile = findViewById(R.id.ivLogo);
        otherProfile = findViewById(R.id.imageView5);

        mMore = findViewById(R.id.send_private);
        mback = findViewById(R.id.new_post);
        emojiImageView = findViewById(R.id.imageView4);
        etMessage = findViewById(R.id.txt_msg);
        mLoading = findViewById(R.id.prograss_layout);
        mNomessages = findViewById(R.id.no_message_layout);

        emojIcon = new EmojIconActions(this, rootView, etMessage, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

        // The loading overlay stays up until the partner and the first message query answer; a
        // cache miss on the partner leaves it shown while the network request runs.
        mLoading.setVisibility(View.VISIBLE);
        mNomessages.setVisibility(View.GONE);

        CurrentUser = (User) User.getCurrentUser();



        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        userToId = getIntent().getStringExtra(EXTRA_USER_TO_ID);
        ParseQuery<User> userParseQuery = User.getUserQuery();
        // With CACHE_THEN_NETWORK, Parse can call the callback twice, first with the cached user
        // and then with the network one, so the header can be filled twice and refreshMessages can
        // run twice.
        userParseQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        userParseQuery.getInBackground(userToId, (user, e) -> {

            if (e == null) {
                mUser = user;
                mName.setText(mUser.getColFirstName() + " " + mUser.getColLastName());

                if (mUser.getPhotoUrl().isEmpty()) {
                    mProfile.setImageResource(R.drawable.profile_default_photo);
                } else {
                    Picasso.with(getApplicationContext())
                            .load(mUser.getPhotoUrl()).fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .error(R.drawable.profile_default_photo)
                            .into(mProfile);
                }
                if (mUser.getPhotoUrl().isEmpty()) {
                    otherProfile.setImageResource(R.drawable.profile_default_photo);
                } else {
                    Picasso.with(getApplicationContext())
                            .load(mUser.getPhotoUrl()).fit()
                            .placeholder(R.drawable.profile_default_photo)
                            .error(R.drawable.profile_default_photo)
                            .into(otherProfile);
                }
                // With a last-active value, getOnlineTime is shown as is when it reads exactly
                // Online, and otherwise behind a prefix, so a value X shows as last seen: X.
                // Without one, only the lower-case online status decides, and any other value
                // shows offline.
                if (mUser.getLastActive()!=null){
                    if (mUser.getOnlineTime().equals("Online")){
                        mStatus.setText(mUser.getOnlineTime());
                    }else {
                        mStatus.setText("last seen: "+mUser.getOnlineTime());
                    }

                }else{
                    if (mUser.getOnlineStatus().equals("online")){
                        mStatus.setText("online");
                    }else{
                        mStatus.setText("offline");

                    }
                }

                // Messages are queried only once mUser exists, because both queries in
                // refreshMessages compare against it.
                refreshMessages();
            } else if (e.getCode() != ParseException.CACHE_MISS) {
                mLoading.setVisibility(View.GONE);
            }
        });

        // Runs before the subscriptions so that mMessages, mAdapter and rvChat exist before any
        // live event handler can write to them.
        setupMessagePosting();


        try {
            parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.parse_live_query_url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        ParseQuery<MessagerClass> messagerClassParseQuery = ParseQuery.getQuery(MessagerClass.class);
        // Matches every message created for the current user, whoever sent it; narrowing to this
        // partner happens inside the handler.
        messagerClassParseQuery.whereEqualTo("toUserId", CurrentUser);
        SubscriptionHandling<MessagerClass> subscriptionHandling = parseLiveQueryClient.subscribe(messagerClassParseQuery);

        // Begin Listening to Event
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> parseQuery, MessagerClass message) {
                // This chat's partner only. The sender stays out of the query: the LiveQuery server
                // takes two queries whose equal-to values are the same pair swapped for one.
                if (!message.getUserFromId().equals(userToId)) {
                    return;
                }

                // The list and the views are changed inside runOnUiThread because Android views
                // may only be changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inserted at index 0 to keep the newest-first order, then scrolled to 0
                        // so the new message shows at the bottom.
                        mMessages.add(0,message);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        MediaPlayer sound = MediaPlayer.create(ChatActivity.this, R.raw.received);
                        // Each sound gets its own MediaPlayer, released when playback completes so
                        // finished players are not kept.
                        sound.setOnCompletionListener(MediaPlayer::release);
                        sound.start();

                        mNomessages.setVisibility(View.GONE);

                    }
                });
            }
        });


        ParseQuery<MessagerClass> messagerClassParseQuery1 = ParseQuery.getQuery(MessagerClass.class);
        // Matches the current user's own messages; the handler narrows them to those sent to this
        // partner.
        messagerClassParseQuery1.whereEqualTo("fromUserId", CurrentUser);
        SubscriptionHandling<MessagerClass> subscriptionHandling1 = parseLiveQueryClient.subscribe(messagerClassParseQuery1);

        // Begin Listening to Event
        subscriptionHandling1.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<MessagerClass>() {
            @Override
            public void onEvent(ParseQuery<MessagerClass> parseQuery, MessagerClass message) {
                // Only updates to messages sent to this partner reach the reload; updates to the
                // current user's messages in other chats are dropped.
                if (!message.getUserToId().equals(userToId)) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateMessages();
                        // Read in time although set after the call: the reload's result is posted
                        // to the main thread from the background query, so it runs after this
                        // runnable ends. The subscription only matches messages sent by the
                        // current user, so this compares that sender's id with CurrentUser's.
                        fromOtherUser = !message.getUserFrom().getObjectId().equals(CurrentUser.getObjectId());
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    }
                });
            }
        });


    }

    /**
     * Builds the list (mMessages, mAdapter, rvChat) and wires the send button; it must run before
     * refreshMessages or any live event, which all write into mMessages.
     */
    void setupMessagePosting() {
        btSend = findViewById(R.id.imageView2);

        rvChat = findViewById(R.id.rvChat);

        mMessages = new ArrayList<>();
        mFirstLoad = true;
        final String userId = ParseUser.getCurrentUser().getObjectId();
        // The adapter gets the signed-in user's object id and the shared mMessages list itself, so
        // later changes to mMessages show after notifyDataSetChanged.
        mAdapter = new ChatAdapter(ChatActivity.this, userId, mMessages);
        rvChat.setAdapter(mAdapter);

        // associate the LayoutManager with the RecycleView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat.setLayoutManager(linearLayoutManager);

        // Reverse layout draws item 0 at the bottom: a list [m3, m2, m1] with m3 newest shows m1
        // on top and m3 at the bottom, and scrollToPosition(0) brings m3 into view.
        linearLayoutManager.setReverseLayout(true);

        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Captured once so the callbacks below keep this text after the input box is cleared
            // at the end of the click.
            String    data = etMessage.getText().toString();

                // Nothing is sent for empty text or before the partner has loaded, since the
                // message needs mUser as its recipient; text of only spaces still passes.
                if (etMessage.getText().toString().isEmpty() || mUser == null){
                    return;
                }


                MessagerClass messagerClass = new MessagerClass();
                messagerClass.setText(data);
                messagerClass.setFrom(CurrentUser);
                messagerClass.setTo(mUser);
                // The read flag is stored as the string false, not as a boolean.
                messagerClass.setRead("false");

                // The save is asynchronous; the message is already shown by the insert further
                // down, and this callback either confirms it with the send sound or takes it back
                // out.
                messagerClass.saveInBackground(e -> {
                    if (e == null) {
                        // After the message saves, the pair's MessageList row is updated: looked
                        // up first as current user to partner, then as partner to current user,
                        // and created only if both lookups fail. If the partner wrote first, the
                        // first lookup fails, the second finds their row, and it is rewritten with
                        // the current user as sender.
                        ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery("MessageList");
                        parseQuery.whereEqualTo("fromUserId", CurrentUser);
                        parseQuery.whereEqualTo("toUserId", mUser);
                        parseQuery.getFirstInBackground(new GetCallback<MessagerListClass>() {
                            @Override
                            public void done(MessagerListClass messagerListClass, ParseException e) {
                                // getFirstInBackground reports an error when no row matches, so
                                // the else branch below is the not-found path; any other error
                                // also lands there.
                                if (e == null) {

                                    ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery("MessageList");
                                    // The row that was found is fetched again by its object id
                                    // before it is edited.
                                    parseQuery.getInBackground(messagerListClass.getObjectId(), new GetCallback<MessagerListClass>() {
                                        @Override
                                        public void done(MessagerListClass messagerListClass, ParseException e) {
                                            if (e == null) {
                                                // The row is overwritten with this text and
                                                // direction, so it carries the latest message sent
                                                // and its sender.
                                                messagerListClass.setText(data);
                                                messagerListClass.setFrom(CurrentUser);
                                                messagerListClass.setTo(mUser);
                                                messagerListClass.setRead("false");
                                                messagerListClass.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {

                                                        if (e==null){

                                                            // Without a stored installation for the partner
                                                            // there is nothing to push to, so the push is
                                                            // skipped; the row is already saved by then.
                                                            if (mUser.getInstallation() == null) {
                                                                return;
                                                            }

                                                            String installation = mUser.getInstallation().getObjectId();

                                                            // The sendPush arguments are the partner's
                                                            // installation id, the text, the sender's full name
                                                            // and both object ids; the key names reach the
                                                            // server spelled as written here.
                                                            Map<String, Object> parameters = new HashMap<>();
                                                            parameters.put("instalation", installation);
                                                            parameters.put("message", data);
                                                            parameters.put("senderName",CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                                            parameters.put("senderId",CurrentUser.getObjectId());
                                                            parameters.put("receiverId",mUser.getObjectId());
                                                            parameters.put("useMasterKey", true);

                                                            // The callback ignores both the result and any
                                                            // error, so a failed push changes nothing in the
                                                            // chat.
                                                            ParseCloud.callFunctionInBackground("sendPush", parameters, new FunctionCallback<String>() {

                                                                @Override
                                                                public void done(String object, ParseException exception) {
                                                                }
                                                            });



                                                        }
                                                    }
                                                });



                                            }
                                        }
                                    });

                                } else {
                                    // something went wrong (e is the cause)

                                    ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery("MessageList");
                                    // Reverse lookup: a row stored with the partner as sender, as
                                    // when the partner wrote first.
                                    parseQuery.whereEqualTo("toUserId", CurrentUser);
                                    parseQuery.whereEqualTo("fromUserId", mUser);
                                    parseQuery.getFirstInBackground(new GetCallback<MessagerListClass>() {
                                        @Override
                                        public void done(MessagerListClass messagerListClass, ParseException e) {
                                            if (e == null) {

                                                ParseQuery<MessagerListClass> parseQuery = ParseQuery.getQuery("MessageList");
                                                parseQuery.getInBackground(messagerListClass.getObjectId(), new GetCallback<MessagerListClass>() {
                                                    @Override
                                                    public void done(MessagerListClass messagerListClass, ParseException e) {
                                                        if (e==null){


                                                            // Rewriting from and to points the partner's row
                                                            // from the current user, so the next send from this
                                                            // side finds it with the first lookup.
                                                            messagerListClass.setText(data);
                                                            messagerListClass.setFrom(CurrentUser);
                                                            messagerListClass.setTo(mUser);
                                                            messagerListClass.setRead("false");
                                                            messagerListClass.saveInBackground(new SaveCallback() {
                                                                @Override
                                                                public void done(ParseException e) {

                                                                    if (e==null){

                                                                        if (mUser.getInstallation() == null) {
                                                                            return;
                                                                        }

                                                                        String installation = mUser.getInstallation().getObjectId();

                                                                        Map<String, Object> parameters = new HashMap<>();
                                                                        parameters.put("instalation", installation);
                                                                        parameters.put("message", data);

                                                                        parameters.put("senderName",CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                                                        parameters.put("senderId",CurrentUser.getObjectId());
                                                                        parameters.put("receiverId",mUser.getObjectId());
                                                                        parameters.put("useMasterKey", true);

                                                                        ParseCloud.callFunctionInBackground("sendPush", parameters, new FunctionCallback<String>() {

                                                                            @Override
                                                                            public void done(String object, ParseException exception) {
                                                                            }
                                                                        });




                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }
                                                });

                                            } else {
                                                // something went wrong (e is the cause)


                                                MessagerListClass newMessagerListClass = new MessagerListClass();
                                                // Neither direction had a row, so a new one is
                                                // created for the pair with the same fields as the
                                                // update paths.
                                                newMessagerListClass.setText(data);
                                                newMessagerListClass.setFrom(CurrentUser);
                                                newMessagerListClass.setTo(mUser);
                                                newMessagerListClass.setRead("false");
                                                newMessagerListClass.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {

                                                        if (e==null){


                                                            if (mUser.getInstallation() == null) {
                                                                return;
                                                            }

                                                            String installation = mUser.getInstallation().getObjectId();

                                                            Map<String, Object> parameters = new HashMap<>();
                                                            parameters.put("instalation", installation);
                                                            parameters.put("message", data);
                                                            parameters.put("senderName",CurrentUser.getColFirstName() + " " + CurrentUser.getColLastName());
                                                            parameters.put("senderId",CurrentUser.getObjectId());
                                                            parameters.put("receiverId",mUser.getObjectId());
                                                            parameters.put("useMasterKey", true);

                                                            ParseCloud.callFunctionInBackground("sendPush", parameters, new FunctionCallback<String>() {

                                                                @Override
                                                                public void done(String object, ParseException exception) {
                                                                }
                                                            });




                                                        }
                                                    }
                                                });





                                            }
                                        }
                                    });
                                }
                            }
                        });


                        // These run as soon as the message itself is saved, without waiting for
                        // the MessageList update or the push.
                        MediaPlayer sound = MediaPlayer.create(ChatActivity.this, R.raw.send);
                        sound.setOnCompletionListener(MediaPlayer::release);
                        sound.start();
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                    } else {
                        // Undoes the local insert made further down, using the same object, and
                        // shows the save error's text as a toast.
                        mMessages.remove(messagerClass);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(ChatActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                mNomessages.setVisibility(View.GONE);

                // Local insert at the top so the message appears at once; the save callback above
                // removes it again if saving fails.
                mMessages.add(0, messagerClass);
                // The click handler already runs on the main thread, where runOnUiThread runs the
                // body right away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);

                    }
                });

                // Clearing the box does not affect the pending save, because the text was already
                // copied into data.
                etMessage.setText(null);



            }
        });
    }

    /**
     * Loads the conversation as an OR of both directions, newest first, capped at
     * MAX_CHAT_MESSAGES_TO_SHOW; with 70 messages between the pair only the 50 newest arrive,
     * index 0 being the latest.
     */
    void refreshMessages() {

        // Construct query to execute


        ParseQuery<MessagerClass> sentQuery = MessagerClass.getMessageQuery();
        sentQuery.whereEqualTo("fromUserId", CurrentUser);
        sentQuery.whereEqualTo("toUserId", mUser);

        ParseQuery<MessagerClass> receivedQuery = MessagerClass.getMessageQuery();
        receivedQuery.whereEqualTo("toUserId", CurrentUser);
        receivedQuery.whereEqualTo("fromUserId", mUser);


        List<ParseQuery<MessagerClass>> queries = new ArrayList<ParseQuery<MessagerClass>>();
        queries.add(sentQuery);
        queries.add(receivedQuery);

        ParseQuery<MessagerClass> chatQuery = ParseQuery.or(queries);
        // CACHE_THEN_NETWORK can invoke the callback twice, cached result first; each call
        // replaces the list, so the network result is what stays.
        chatQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        chatQuery.orderByDescending("createdAt");
        chatQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        // Get the latest 50 messages, order will show up newest to oldest of this group
        // Execute query to fetch all messages from Parse asynchronously


        chatQuery.findInBackground((messages, e) -> {

            if (e == null) {
                // An empty result hides the loader and shows the no-messages view; the loop below
                // then runs zero times.
                if (messages.size() ==0){
                    mLoading.setVisibility(View.GONE);
                    mNomessages.setVisibility(View.VISIBLE);
                }


                    // For a non-empty result the list is replaced with the fetched messages,
                    // scrolled to the newest, and both overlays are hidden.
                    for (int i = 0; i < messages.size(); i++) {
                        mMessages.clear();
                        mMessages.addAll(messages);
                        mAdapter.notifyDataSetChanged();
                        rvChat.scrollToPosition(0);
                        mLoading.setVisibility(View.GONE);
                        mNomessages.setVisibility(View.GONE);


                   }



            } else {
                // On error both overlays are hidden, leaving the list as it was without the
                // no-messages view; a cache miss on the cached attempt also lands here before the
                // network answer comes.
                mLoading.setVisibility(View.GONE);
                mNomessages.setVisibility(View.GONE);
            }
        });
    }





    /**
     * Implements the push listener with an empty onPushReceive, so an incoming push payload is not
     * acted on here.
     */
    private class OnPushReceiveListener implements RapidOnPushReceiveListener {

        @Override
        public void onPushReceive(JSONObject jo) {
        }

    }




    /**
     * The same two-direction query as refreshMessages, but network only and without touching the
     * overlays; it runs when one of the current user's messages to this partner changes.
     */
    void UpdateMessages() {

        // Construct query to execute
        ParseQuery<MessagerClass> sentQuery = MessagerClass.getMessageQuery();
        sentQuery.whereEqualTo("fromUserId", CurrentUser);
        sentQuery.whereEqualTo("toUserId", mUser);

        ParseQuery<MessagerClass> receivedQuery = MessagerClass.getMessageQuery();
        receivedQuery.whereEqualTo("toUserId", CurrentUser);
        receivedQuery.whereEqualTo("fromUserId", mUser);


        List<ParseQuery<MessagerClass>> queries = new ArrayList<ParseQuery<MessagerClass>>();
        queries.add(sentQuery);
        queries.add(receivedQuery);

        ParseQuery<MessagerClass> chatQuery = ParseQuery.or(queries);
        chatQuery.orderByDescending("createdAt");
        chatQuery.setLimit(MAX_CHAT_MESSAGES_TO_SHOW);
        // Get the latest 50 messages, order will show up newest to oldest of this group
        // Execute query to fetch all messages from Parse asynchronously
        chatQuery.findInBackground((messages, e) -> {

            if (e == null) {

                // An empty result leaves the current list as it is.
                if (messages.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The seen sound plays only when fromOtherUser is false, that is, when
                            // the updated message's sender is the current user.
                            if (!fromOtherUser) {
                                MediaPlayer sound = MediaPlayer.create(ChatActivity.this, R.raw.seen);
                                sound.setOnCompletionListener(MediaPlayer::release);
                                sound.start();
                            }
                            // The whole list is replaced rather than patched, so the changed
                            // message shows its new values in place.
                            mMessages.clear();
                            mMessages.addAll(messages);
                            mAdapter.notifyDataSetChanged();
                            rvChat.scrollToPosition(0);
                        }
                    });

                }
            } else {
                // A failed reload is only logged; the list on screen stays as it was.
                Log.e("message", "Error Loading Messages" + e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the LiveQuery connection, so neither subscription delivers events to this
        // activity once it is destroyed.
        parseLiveQueryClient.disconnect();
        super.onDestroy();
    }

}
