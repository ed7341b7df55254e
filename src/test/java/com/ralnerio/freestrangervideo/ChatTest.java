/*
 * Drives the chat list, the chat screen and presence end to end under Robolectric against a
 * running local backend. Each test signs up fresh users through Backend and seeds Message and
 * MessageList rows, either through the SDK as the current user or through REST with another user's
 * session. It then starts the app and idles the main looper until the screens reflect the server
 * or live updates. Every signUp leaves that user logged in, so the order of user() calls decides
 * who the app runs as unless ParseUser.logIn switches it. Server state is read back with the
 * master key.
 */
package com.ralnerio.freestrangervideo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.Class.MessagerClass;
import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatActivity;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatListFragment;
import com.ralnerio.freestrangervideo.Utils.OnlineAgo;
import com.ralnerio.freestrangervideo.Utils.TimeAgo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chat list, chat and presence, against the local backend and its LiveQuery server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * One minute in milliseconds, used for the activity gaps and the time-text table.
     */
    private static final long MIN = 60 * 1000;
    /**
     * Counts how often a media player is handed the read-sound resource; JUnit builds a new test
     * instance per test, so it starts at zero each time.
     */
    private int seenSounds;

    @Before
    public void setUp() {
        // The count only matches when the app loads the sound by this exact android.resource URI,
        // since DataSource equality compares that string.
        DataSource seen = DataSource.toDataSource("android.resource://com.ralnerio.freestrangervideo/" + R.raw.seen);
        // The provider is asked for every source a shadow player is given. Returning a 100 ms
        // duration with no preparation delay lets every sound prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(seen)) seenSounds++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** REST body of a message or conversation row. */
    private static String body(User from, User to, String text) {
        // Built by string concatenation, so text must contain no quotes or backslashes. Both users
        // become _User pointers by objectId, and read is sent as the string "false", the same form
        // save() stores.
        return "{\"fromUserId\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + from.getObjectId()
                + "\"},\"toUserId\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + to.getObjectId() + "\"},\"text\":\"" + text + "\",\"read\":\"false\"}";
    }

    /** A new user named "first Test", last active that long ago (none if negative); stays logged in. */
    private static User user(String first, long activeAgo) throws ParseException {
        // Signing up logs the new user in, so the profile save below runs with their own session.
        User u = Backend.signUp("chat");
        u.setColFirstName(first);
        u.setColLastName("Test");
        // With activeAgo 5 * MIN the stored time is five minutes before now, which the chat header
        // later shows as "last seen: 5 min ago"; a negative value leaves the field unset.
        if (activeAgo >= 0) u.setStilOnline(new Date(System.currentTimeMillis() - activeAgo));
        u.save();
        return u;
    }

    /** Saves a message or conversation row (as the logged-in user). */
    private static <T extends ParseObject> T save(T o, User from, User to, String text, String read) throws ParseException {
        // Saves with whichever user is logged in at the time, which need not be from: in the
        // chat-list test, Ann's row to Cid is saved while Cid is current.
        o.put("fromUserId", from);
        o.put("toUserId", to);
        o.put("text", text);
        o.put("read", read);
        o.save();
        return o;
    }

    private static String server(String className, ParseObject o, String key) throws Exception {
        // The master key reads the row regardless of per-user access. optString returns an empty
        // string when the key is missing, so a check such as equals("true") is simply false until
        // the field is set.
        return Backend.rest("GET", "classes/" + className + "/" + o.getObjectId(), null, null).optString(key);
    }

    private static ChatActivity openChat(User with) {
        // setup() takes the activity through create, start, resume and visible; the partner is
        // passed only as an objectId extra.
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, with.getObjectId())).setup().get();
    }

    /** From the app's start, the chat with that user once its empty thread has loaded. */
    private static ChatActivity emptyChat(User with) {
        Backend.startMain();
        ChatActivity chat = openChat(with);
        // Waiting for the empty-thread layout means the chat's first load has been shown before
        // the test types or sends anything.
        Backend.waitFor("the empty thread", () -> chat.findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Home's chat button: the chat list, loaded with that many rows. */
    private static Fragment openChatList(InstaPicsActivity main, int rows) {
        main.findViewById(R.id.send_private).performClick();
        // The wait also needs a view holder at the last position, not just the item count, because
        // the assertions read views from holders and findViewHolderForAdapterPosition returns null
        // for rows not yet laid out.
        Backend.waitFor("the chat list", () -> rows(main).getAdapter() != null && rows(main).getAdapter().getItemCount() == rows
                && rows(main).findViewHolderForAdapterPosition(rows - 1) != null);
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Confirms the container now holds the chat list and not another screen.
        assertEquals(ChatListFragment.class, list.getClass());
        return list;
    }

    /**
     * The chat screen and the chat list both use the rvChat id, so this one lookup serves either
     * activity.
     */
    private static RecyclerView rows(android.app.Activity a) {
        return a.findViewById(R.id.rvChat);
    }

    private static String text(RecyclerView rv, int position, int id) {
        // Throws NullPointerException when the position has no bound holder, which is why the
        // waits check for a holder before reading text.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView rv, int position, int id) {
        ImageView image = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // Drawables have no equality by resource, so they are compared by the resource id the
        // shadow recorded when the drawable was created.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The thread with the other user, sending (with emoji), the live incoming message, read icons. */
    @Test
    public void chatShowsTheThreadSendsAndReceivesLive() throws Exception {
        // Ann has no last-active time and Bob was active five minutes ago; Bob, signed up last, is
        // the current user for the saves that follow.
        User ann = user("Ann", -1);
        User bob = user("Bob", 5 * MIN);
        // The installation is saved and linked to Bob, so Ann's send later has a push target whose
        // objectId can be found in _PushStatus.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.save();
        bob.setInstallation(installation);
        bob.save();
        // Seeded as Bob: one unread message to Ann and the matching conversation row.
        MessagerClass hello = save(new MessagerClass(), bob, ann, "hello ann", "false");
        MessagerListClass row = save(new MessagerListClass(), bob, ann, "hello ann", "false");
        // Bob's token is kept before the switch to Ann, so the REST calls below can still act as
        // Bob.
        String bobSession = bob.getSessionToken();
        ParseUser.logIn(ann.getUsername(), "secret");
        Backend.startMain();

        ChatActivity chat = openChat(bob);
        RecyclerView rv = rows(chat);
        Backend.waitFor("the thread", () -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Bob Test", ((TextView) chat.findViewById(R.id.textView3)).getText().toString());
        assertEquals("last seen: 5 min ago", ((TextView) chat.findViewById(R.id.textView5)).getText().toString());
        assertEquals(0, rv.findViewHolderForAdapterPosition(0).getItemViewType()); // ChatAdapter's CHAT_IN row
        assertEquals("hello ann", text(rv, 0, R.id.tvBody));
        // Opening the chat must flip Bob's message to the string "true" on the server.
        Backend.waitFor("the incoming message marked read", () -> server("Message", hello, "read").equals("true"));

        EditText input = chat.findViewById(R.id.txt_msg);
        // Send with an empty input adds no row, as the unchanged count of 1 shows.
        chat.findViewById(R.id.imageView2).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        // Putting the cursor after the trailing space makes the emoji go in after "hi bob ".
        input.setText("hi bob ");
        input.setSelection(input.length());
        // imageView4 opens the emoji popup; clicking the first grid item inserts that emoji at the
        // cursor.
        chat.findViewById(R.id.imageView4).performClick();
        ((GridView) shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        assertEquals("hi bob \uD83D\uDE00", input.getText().toString());
        chat.findViewById(R.id.imageView2).performClick();
        // New rows go on top, so the sent message is at position 0 and Bob's earlier one moves to
        // 1. The wait ends once the new row's status icon has switched to ic_sent.
        Backend.waitFor("the sent row", () -> rv.getAdapter().getItemCount() == 2
                && icon(rv, 0, R.id.send_progress) == R.drawable.ic_sent);
        assertEquals("hi bob \uD83D\uDE00", text(rv, 0, R.id.tvBody));
        assertEquals(1, rv.findViewHolderForAdapterPosition(0).getItemViewType()); // CHAT_OUT
        // The existing conversation row is updated in place with the latest text, and its sender
        // changes to Ann.
        Backend.waitFor("the conversation row", () -> server("MessageList", row, "text").equals("hi bob \uD83D\uDE00"));
        assertEquals(ann.getObjectId(), Backend.rest("GET", "classes/MessageList/" + row.getObjectId(), null, null)
                .getJSONObject("fromUserId").getString("objectId"));
        // The 100 newest _PushStatus records are fetched and searched as text for Bob's
        // installation objectId.
        Backend.waitFor("the push", () -> Backend.rest("GET", "classes/_PushStatus?order=-createdAt&limit=100", null, null)
                .toString().contains(installation.getObjectId()));

        // Posted with Bob's session, so the app can only learn of it through its live
        // subscription.
        Backend.rest("POST", "classes/Message", body(bob, ann, "live one"), bobSession);
        // Three rows: the live one on top, then Ann's sent message, then Bob's first.
        Backend.waitFor("the live message", () -> rv.getAdapter().getItemCount() == 3
                && text(rv, 0, R.id.tvBody).equals("live one"));

        // An update of another user's message leaves this chat alone; Bob reading Ann's shows the read icon.
        Backend.rest("PUT", "classes/Message/" + hello.getObjectId(), "{\"text\":\"edited\"}", bobSession);
        // Ann has sent exactly one message so far, so the first match is that one.
        MessagerClass sent = ParseQuery.getQuery(MessagerClass.class).whereEqualTo("fromUserId", ann).getFirst();
        Backend.rest("PUT", "classes/Message/" + sent.getObjectId(), "{\"read\":\"true\"}", bobSession);
        // Ann's message is now at row 1 below the live one; its icon becomes ic_read once Bob's
        // update arrives.
        Backend.waitFor("the read icon", () -> icon(rv, 1, R.id.send_progress) == R.drawable.ic_read);
        // Only Bob reading Ann's message plays the read sound; his edit of his own message plays
        // nothing.
        assertEquals(1, seenSounds);
    }

    /** Only the partner's messages come in live; a recreated chat's old screen hears nothing more; every sound is let go. */
    @Test
    public void chatTakesItsPartnersMessagesOnlyAndLetsGoWhenRecreated() throws Exception {
        // Every shadow player made during the test is collected, so the end can check that each
        // one was released.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Bob counts as active now; Ann, signed up last, is the user the app runs as.
        User bob = user("Bob", 0);
        String bobSession = bob.getSessionToken();
        User cid = user("Cid", -1);
        String cidSession = cid.getSessionToken();
        User ann = user("Ann", -1);
        Backend.startMain();
        // The controller is kept so that this same chat can be recreated later.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, bob.getObjectId())).setup();
        RecyclerView rv = rows(controller.get());
        Backend.waitFor("the empty thread", () -> controller.get().findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        ((EditText) controller.get().findViewById(R.id.txt_msg)).setText("hi bob");
        controller.get().findViewById(R.id.imageView2).performClick();
        Backend.waitFor("the sent row", () -> rv.findViewHolderForAdapterPosition(0) != null
                && icon(rv, 0, R.id.send_progress) == R.drawable.ic_sent);

        // Cid's message to Ann belongs to another pair and must not appear; Bob's, posted after
        // it, must.
        Backend.rest("POST", "classes/Message", body(cid, ann, "from cid"), cidSession);
        Backend.rest("POST", "classes/Message", body(bob, ann, "one"), bobSession);
        Backend.waitFor("Bob's message", () -> rv.findViewHolderForAdapterPosition(0) != null && text(rv, 0, R.id.tvBody).equals("one"));
        // Two rows, Ann's sent message and Bob's "one": Cid's message never arrived.
        assertEquals(2, rv.getAdapter().getItemCount());
        MessagerClass sent = ParseQuery.getQuery(MessagerClass.class).whereEqualTo("fromUserId", ann).getFirst();
        Backend.rest("PUT", "classes/Message/" + sent.getObjectId(), "{\"read\":\"true\"}", bobSession);
        Backend.waitFor("the read icon", () -> icon(rv, 1, R.id.send_progress) == R.drawable.ic_read);

        // recreate() destroys the old activity and builds a new one, which loads both messages
        // again from the server.
        RecyclerView again = rows(controller.recreate().get());
        Backend.waitFor("the thread again", () -> again.getAdapter().getItemCount() == 2);
        Backend.rest("POST", "classes/Message", body(bob, ann, "two"), bobSession);
        Backend.waitFor("the live message", () -> again.findViewHolderForAdapterPosition(0) != null
                && text(again, 0, R.id.tvBody).equals("two"));
        // The old activity's list still has two rows, so its live subscription ended when it was
        // destroyed.
        assertEquals(2, rv.getAdapter().getItemCount());
        // One simulated second is well beyond the 100 ms duration the provider gives every sound,
        // so all pending playback and release work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each player must have reached END, the state a MediaPlayer enters after release().
        assertEquals(4, players.size());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** A partner who cannot be fetched ends the loading, and send does nothing while no partner is known. */
    @Test
    public void chatWithoutItsPartnerStopsLoadingAndSendsNothing() throws Exception {
        // Ann is logged in, and no user has the objectId "nosuchuser", so fetching the partner
        // fails.
        user("Ann", -1);
        Backend.startMain();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatActivity.EXTRA_USER_TO_ID, "nosuchuser")).setup().get();
        // The progress layout turning GONE shows that the failed fetch still ended the loading.
        Backend.waitFor("the loading to end", () -> chat.findViewById(R.id.prograss_layout).getVisibility() == View.GONE);
        EditText input = chat.findViewById(R.id.txt_msg);
        input.setText("anyone?");
        chat.findViewById(R.id.imageView2).performClick();
        // With no partner known, send leaves the list empty and keeps the typed text in the input.
        assertEquals(0, rows(chat).getAdapter().getItemCount());
        assertEquals("anyone?", input.getText().toString());
    }

    /** A message the server refuses (the session was ended elsewhere) leaves the thread and is reported. */
    @Test
    public void refusedMessageLeavesTheThread() throws Exception {
        User bob = user("Bob", 0);
        User ann = user("Ann", -1);
        ChatActivity chat = emptyChat(bob);
        // Ann's session is ended on the server while the app still holds its token, so the next
        // save is rejected.
        Backend.rest("POST", "logout", "{}", ann.getSessionToken());
        ((EditText) chat.findViewById(R.id.txt_msg)).setText("lost?");
        chat.findViewById(R.id.imageView2).performClick();
        // The message appears at once, before the server answers, and is removed when the save
        // fails.
        assertEquals(1, rows(chat).getAdapter().getItemCount());
        Backend.waitFor("the refused message gone", () -> rows(chat).getAdapter().getItemCount() == 0);
        // The toast shows the server's error text.
        assertEquals("Invalid session token", ShadowToast.getTextOfLatestToast());
    }

    /** One row per conversation, newest first; live new conversation; pull to refresh; tap opens the chat; an entry without sender. */
    @Test
    public void chatListShowsConversationsLive() throws Exception {
        // Bob was active 90 seconds ago and Cid ten minutes ago; the status icons checked below
        // follow from these gaps.
        User ann = user("Ann", -1);
        User bob = user("Bob", 90 * 1000);
        // The two conversation rows are saved while Bob, then Cid, is current; Ann logs in before
        // the app starts.
        MessagerListClass fromBob = save(new MessagerListClass(), bob, ann, "from bob", "false");
        String bobSession = bob.getSessionToken();
        User cid = user("Cid", 10 * MIN);
        save(new MessagerListClass(), ann, cid, "to cid", "true");
        User dan = user("Dan", -1);
        String danSession = dan.getSessionToken();
        ParseUser.logIn(ann.getUsername(), "secret");

        InstaPicsActivity main = Backend.startMain();
        openChatList(main, 2);
        RecyclerView rv = rows(main);
        // Cid's row was saved last, so it is newest and first with "just now". It is Ann's
        // outgoing message marked read, so its read icon shows.
        assertEquals("Cid Test", text(rv, 0, R.id.username));
        assertEquals("to cid", text(rv, 0, R.id.message_txt));
        assertEquals("just now", text(rv, 0, R.id.time));
        assertEquals(R.drawable.ic_read, icon(rv, 0, R.id.imageView6));
        // Ten minutes inactive shows the offline icon, and ninety seconds shows the last_min icon.
        assertEquals(R.drawable.ic_offline_15_0_alizarin, icon(rv, 0, R.id.image_online_status));
        assertEquals("Bob Test", text(rv, 1, R.id.username));
        assertEquals("from bob", text(rv, 1, R.id.message_txt));
        // Bob's row is incoming, so its read-status icon is hidden.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView6).getVisibility());
        assertEquals(R.drawable.last_min, icon(rv, 1, R.id.image_online_status));
        // Bob's incoming row, whose holder hides the status icon, bound again to Cid's outgoing row.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(1);
        // Binding this holder to an outgoing row must make the icon visible again rather than keep
        // the GONE left by its earlier binding.
        rv.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imageView6).getVisibility());

        // A conversation posted with Dan's session arrives live and goes on top.
        Backend.rest("POST", "classes/MessageList", body(dan, ann, "new here"), danSession);
        Backend.waitFor("the new conversation", () -> rv.getAdapter().getItemCount() == 3
                && rv.findViewHolderForAdapterPosition(0) != null && text(rv, 0, R.id.username).equals("Dan Test"));

        // The change to Bob's row is made only on the server; the refresh below is what brings it
        // into the list.
        Backend.rest("PUT", "classes/MessageList/" + fromBob.getObjectId(), "{\"text\":\"bob again\"}", bobSession);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection to
        // fire the same callback a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swiperefreshlayout))).onRefresh();
        // After the reload, Bob's updated row is the newest and sits at position 0.
        Backend.waitFor("the reload", () -> rv.findViewHolderForAdapterPosition(0) != null
                && text(rv, 0, R.id.message_txt).equals("bob again"));

        // Tapping the row opens the chat, passing the sender's objectId as the extra.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getObjectId(), opened.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));

        // An entry without a sender shows with no name and opens nothing.
        Backend.rest("POST", "classes/MessageList", "{\"toUserId\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + ann.getObjectId() + "\"},\"text\":\"no sender\",\"read\":\"false\"}", null);
        // A row with no fromUserId, posted with the master key, still arrives live.
        Backend.waitFor("the entry without sender", () -> rv.getAdapter().getItemCount() == 4
                && rv.findViewHolderForAdapterPosition(0) != null && text(rv, 0, R.id.message_txt).equals("no sender"));
        // That row has an empty name, and tapping it starts no activity.
        assertEquals("", text(rv, 0, R.id.username));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A chat list the user left hears no more new conversations; the one opened again takes them live. */
    @Test
    public void chatListLeftHearsNoMore() throws Exception {
        User bob = user("Bob", -1);
        User dan = user("Dan", -1);
        String danSession = dan.getSessionToken();
        User eve = user("Eve", -1);
        String eveSession = eve.getSessionToken();
        User ann = user("Ann", -1);
        save(new MessagerListClass(), bob, ann, "from bob", "false");
        InstaPicsActivity main = Backend.startMain();
        // The list starts with one row; Back returns to Home, and the wait confirms the list
        // fragment is gone.
        openChatList(main, 1);
        main.onBackPressed();
        Backend.waitFor("Home", () -> !(Backend.shown(main) instanceof ChatListFragment));

        // Dan's conversation is created while the list is closed, so reopening loads it (two
        // rows). Eve's, posted while the list is open, must arrive live as the third.
        Backend.rest("POST", "classes/MessageList", body(dan, ann, "new here"), danSession);
        openChatList(main, 2);
        Backend.rest("POST", "classes/MessageList", body(eve, ann, "me too"), eveSession);
        Backend.waitFor("the live row", () -> rows(main).getAdapter().getItemCount() == 3);
    }

    /** The other user's heartbeat shows as online in the chat list and the chat. */
    @Test
    public void heartbeatShowsOnline() throws Exception {
        User ann = user("Ann", -1);
        User bob = user("Bob", -1);
        save(new MessagerListClass(), bob, ann, "ping", "false");
        // The app first runs as Bob, the current user, so its heartbeat stores his last-active
        // time; the wait reads that back from the server.
        Backend.startMain();
        Backend.waitFor("Bob's heartbeat", () -> ParseQuery.getQuery(User.class).get(bob.getObjectId()).getLastActive() != null);
        // The app is then started again as Ann, to see Bob's presence.
        ParseUser.logIn(ann.getUsername(), "secret");

        InstaPicsActivity main = Backend.startMain();
        openChatList(main, 1);
        // Bob's fresh heartbeat shows the online icon in the list, and the chat header then reads
        // "Online".
        assertEquals(R.drawable.ic_online_15_0_alizarin, icon(rows(main), 0, R.id.image_online_status));
        rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list).performClick();
        // Robolectric records the started intent without launching it, so the chat is built from
        // that intent here.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.waitFor("the presence", () -> ((TextView) chat.findViewById(R.id.textView5)).getText().toString().equals("Online"));
    }

    /** Opening a chat marks the other user's unread messages and their conversation row read, and no other. */
    @Test
    public void openingAChatMarksItRead() throws Exception {
        User bob = user("Bob", -1);
        User cid = user("Cid", -1);
        // Cid's unread row to Bob is there to show that opening Ann's chat leaves other
        // conversations unread.
        MessagerListClass fromCid = save(new MessagerListClass(), cid, bob, "from cid", "false");
        User ann = user("Ann", -1);
        MessagerClass m1 = save(new MessagerClass(), ann, bob, "one", "false");
        MessagerClass m2 = save(new MessagerClass(), ann, bob, "two", "false");
        MessagerListClass fromAnn = save(new MessagerListClass(), ann, bob, "two", "false");
        // Bob, the receiver, is the user who opens the chat with Ann.
        ParseUser.logIn(bob.getUsername(), "secret");
        Backend.startMain();

        openChat(ann);
        Backend.waitFor("the messages and Ann's row read", () -> server("Message", m1, "read").equals("true")
                && server("Message", m2, "read").equals("true") && server("MessageList", fromAnn, "read").equals("true"));
        assertEquals("false", server("MessageList", fromCid, "read"));
    }

    /** The first message creates the pair's conversation row; later ones update that row. */
    @Test
    public void sendingCreatesThenUpdatesTheConversationRow() throws Exception {
        User bob = user("Bob", 0);
        User ann = user("Ann", -1);
        ChatActivity chat = emptyChat(bob);
        // Ann is the logged-in sender, so her conversation rows are found by fromUserId.
        ParseQuery<MessagerListClass> pair = ParseQuery.getQuery(MessagerListClass.class).whereEqualTo("fromUserId", ann);
        for (String text : new String[]{"first", "second"}) {
            ((EditText) chat.findViewById(R.id.txt_msg)).setText(text);
            chat.findViewById(R.id.imageView2).performClick();
            // After each send there must be exactly one row for the pair, holding the latest text;
            // a second row would fail the count.
            Backend.waitFor("the row of " + text, () -> pair.count() == 1 && text.equals(pair.getFirst().getText()));
        }
        // The single row points at Bob, and both messages were still stored as separate Message
        // rows.
        assertEquals(bob.getObjectId(), pair.getFirst().getUserToId());
        assertEquals(2, ParseQuery.getQuery(MessagerClass.class).whereEqualTo("toUserId", bob).count());
    }

    @Test
    public void timeAndPresenceTexts() {
        OnlineAgo online = new OnlineAgo();
        TimeAgo time = new TimeAgo();
        // Each gap pairs with the texts at the same index in both arrays. For example, 30 seconds
        // reads "Online" and "just now", and 90 * MIN, an hour and a half, reads as one hour in
        // both.
        long[] ago = {30 * 1000, 90 * 1000, 5 * MIN, 90 * MIN, 5 * 60 * MIN, 30 * 60 * MIN, 3 * 24 * 60 * MIN};
        String[] onlineTexts = {"Online", "1 min ago", "5 min ago", "1 hour ago", "5 hours ago", "yesterday", "3 days ago"};
        String[] timeTexts = {"just now", "a minute ago", "5 minutes ago", "an hour ago", "5 hours ago", "yesterday", "3 days ago"};
        for (int i = 0; i < ago.length; i++) {
            Date date = new Date(System.currentTimeMillis() - ago[i]);
            assertEquals(onlineTexts[i], online.getOnlineLast(date));
            assertEquals(timeTexts[i], time.getTimeAgo(date));
        }
        // A null date gives an empty presence text.
        assertEquals("", online.getOnlineLast(null));
    }
}
