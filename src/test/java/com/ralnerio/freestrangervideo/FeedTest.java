/*
 * Robolectric tests of the home feed, the post detail screen, likes, the post menu and comments,
 * run against the server that Backend talks to. Most tests build data with the static helpers
 * (named, link, post) or with world(), which fills the shared fields a, b and four posts. Each
 * then starts the main activity and acts through the views. Results are checked by polling server
 * counts: count() filters any class by equality pairs, and pushes() reads the server's push
 * records over REST. Row helpers scroll and idle the main looper before reading a holder;
 * refresh() fires the swipe listener directly; menu() and confirm() drive the post menu and its
 * confirmation dialog.
 */
package com.ralnerio.freestrangervideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.Class.CommentClass;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.LikesClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.Comment.CommentsFragment;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.InstaPics.Search.SearchFragment;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatListFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home feed, post detail, likes, the post menu and comments, and their pushes. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Filled by world(); a is signed up after b, so a is the logged-in user when a test starts the
     * app.
     */
    User a, b;
    /**
     * Created in the order bOld, aHidden, aOwn, bNew, so a newest-first Home without the hidden
     * one reads bNew, aOwn, bOld.
     */
    PostsClass bOld, aHidden, aOwn, bNew;

    /** Signs up a user named "first Test" and leaves them logged in. */
    static User named(String first) throws ParseException {
        // Sign-up makes the new user current, so each call switches who is logged in; the username
        // is the lower-cased first name.
        User user = Backend.signUp(first.toLowerCase());
        user.setColFirstName(first);
        user.setColLastName("Test");
        user.save();
        return user;
    }

    /** Links this device's installation to the user, as the launcher does. */
    static void link(User user) throws ParseException {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", user);
        installation.save();
        user.setInstallation(installation);
        user.save();
    }

    /**
     * The image is an 8x8 PNG made on the fly; hidden is set only when non-null, so ordinary posts
     * carry no hidden field at all.
     */
    static PostsClass post(User author, String text, String hidden, boolean image) throws ParseException {
        PostsClass post = new PostsClass();
        post.setAuthor(author);
        post.setText(text);
        if (image) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            post.setPostImage(new ParseFile("post.png", out.toByteArray()));
        }
        if (hidden != null) {
            post.setHidden(hidden);
        }
        post.save();
        return post;
    }

    /** B (with this device's installation) and an unfollowed C post; A follows B, posts, and is logged in. */
    void world() throws ParseException {
        // B is linked first, so this device's installation points to B even after A signs up, and
        // pushes meant for B can be counted on it.
        b = named("Bea");
        link(b);
        bOld = post(b, "b old", null, true);
        // Cy's post comes from a user A never follows, so Home must leave it out.
        post(named("Cy"), "c unfollowed", null, true);
        a = named("Al");
        FollowClass follow = new FollowClass();
        follow.setColFollower(a);
        follow.setColFollowing(b);
        follow.save();
        aHidden = post(a, "a hidden", "YES", true);
        aOwn = post(a, "a own", null, true);
        bNew = post(b, "b new", null, true);
    }

    /**
     * Arguments after the class name alternate key and value, e.g. count("like", "post", bNew,
     * "author", a) adds two equality filters; an odd number of them throws
     * ArrayIndexOutOfBoundsException.
     */
    static int count(String className, Object... pairs) throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        for (int i = 0; i < pairs.length; i += 2) {
            query.whereEqualTo((String) pairs[i], pairs[i + 1]);
        }
        return query.count();
    }

    /** Pushes recorded by the server (master key) for the post with the given alert. */
    static int pushes(String installationId, String alert, String postId) throws Exception {
        // Matches a payload holding the alert and, later on, the post id, e.g. "liked your post.*"
        // followed by the id.
        JSONObject where = new JSONObject().put("payload", new JSONObject().put("$regex", alert + ".*" + postId));
        // With a null id the filter covers pushes sent to any installation, which lets a test
        // assert that none was sent at all.
        if (installationId != null) {
            where.put("query", new JSONObject().put("objectId", installationId).toString());
        }
        // limit=0 with count=1 asks Parse's REST API for the number of matches only, without the
        // rows.
        return Backend.rest("GET", "classes/_PushStatus?limit=0&count=1&where="
                + URLEncoder.encode(where.toString(), "UTF-8"), null, null).getInt("count");
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView lay out a holder for the position;
        // without it, an off-screen position has no holder to return.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        View view = row.findViewById(id);
        if (view instanceof TextSwitcher) {
            // The likes counter is a TextSwitcher, whose shown text lives in its current child
            // view.
            view = ((TextSwitcher) view).getCurrentView();
        }
        return ((TextView) view).getText().toString();
    }

    static int heart(View row) {
        // Returns the resource id the like button's drawable was built from, for comparison with
        // the heart drawables.
        return shadowOf(((ImageButton) row.findViewById(R.id.btnLike)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a row's post menu and picks an item. */
    static void menu(View row, int item) {
        row.findViewById(R.id.btnMore).performClick();
        // The item is an index into the menu's list; which action it is depends on the post, e.g.
        // index 0 reports B's post but edits or unhides A's own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest (support) confirmation dialog. */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static void refresh(InstaPicsActivity main) throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so its private mListener
        // is read by reflection and called as a pull would; this depends on that field's name in
        // the support library.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(main.findViewById(R.id.swiperefreshlayout))).onRefresh();
    }

    /** Starts the app and waits for the feed's posts. */
    static InstaPicsActivity home(int posts) {
        InstaPicsActivity main = Backend.startMain();
        RecyclerView feed = feed(main);
        // Waits for an exact count, so extra or missing posts make the wait fail, not pass early.
        Backend.waitFor("the feed", () -> feed.getAdapter().getItemCount() == posts);
        return main;
    }

    static RecyclerView feed(InstaPicsActivity main) {
        // Looked up from the window's decor view so the list is found inside whatever fragment
        // holds it.
        return list(main.getWindow().getDecorView(), R.id.recentsRecycleView);
    }

    /** The post's detail screen, as a grid or a notification opens it; its list once loaded. */
    static RecyclerView detail(InstaPicsActivity main, PostsClass post) {
        PostFragment detail = new PostFragment();
        Bundle args = new Bundle();
        args.putString("objectID", post.getObjectId());
        detail.setArguments(args);
        // Added to the back stack so back returns to the previous screen; the fragment gets the
        // post through its "objectID" argument.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, detail)
                .addToBackStack(null).commit();
        // The view exists only after the transaction runs, so both it and the single loaded post
        // are awaited.
        Backend.waitFor("the post", () -> detail.getView() != null
                && list(detail.getView(), R.id.recentsRecycleView).getAdapter().getItemCount() == 1);
        return list(detail.getView(), R.id.recentsRecycleView);
    }

    @Test
    public void homeShowsFollowedAndOwnPostsNewestFirst() throws Exception {
        world();
        InstaPicsActivity main = home(3);
        RecyclerView feed = feed(main);
        // Expected order is newest first, with B's and A's own posts mixed and Cy's unfollowed
        // post absent.
        String[] texts = {"b new", "a own", "b old"};
        String[] names = {"Bea Test", "Al Test", "Bea Test"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], text(row(feed, i), R.id.message_tv));
            assertEquals(names[i], text(row(feed, i), R.id.display_name_tv));
        }
        RecyclerView users = list(main.getWindow().getDecorView(), R.id.horizontal_recycler_view);
        Backend.waitFor("the users strip", () -> users.getAdapter().getItemCount() > 0);

        // A post made after the feed loaded appears only after the refresh, as a fourth row at the
        // top.
        post(b, "b newest", null, true);
        refresh(main);
        Backend.waitFor("the refreshed feed", () -> feed.getAdapter().getItemCount() == 4
                && text(row(feed, 0), R.id.message_tv).equals("b newest"));

        main.findViewById(R.id.send_private).performClick();
        Backend.waitFor("the chat list", () -> Backend.shown(main) instanceof ChatListFragment);
    }

    /** An empty first Home offers search; once the user follows someone, refresh and Home show their posts. */
    @Test
    public void emptyFeedOffersSearchThenShowsFollowedPosts() throws Exception {
        // Lo signs up last and is logged in; Lo's only posts are hidden or have no image, and the
        // empty feed below shows that neither is listed.
        User pal = named("Po");
        post(pal, "pal first", null, true);
        User lonely = named("Lo");
        post(lonely, "hidden", "YES", true);
        post(lonely, "no image", null, false);
        InstaPicsActivity main = Backend.startMain();
        View empty = main.findViewById(R.id.empty_layout);
        Backend.waitFor("the empty layout", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, feed(main).getAdapter().getItemCount());

        // The follow is saved after the feed loaded, so only the refresh can bring in Po's post.
        FollowClass follow = new FollowClass();
        follow.setColFollower(lonely);
        follow.setColFollowing(pal);
        follow.save();
        refresh(main);
        Backend.waitFor("the refreshed feed", () -> feed(main).getAdapter().getItemCount() == 1
                && empty.getVisibility() == View.GONE);

        main.findViewById(R.id.button2).performClick();
        Backend.waitFor("search", () -> Backend.shown(main) instanceof SearchFragment);
        // Posted while search is shown, so returning to Home must reload to reach two rows with
        // this one first.
        post(pal, "pal second", null, true);
        Backend.tab(main, R.id.recents);
        Backend.waitFor("Home again", () -> feed(main).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("pal second", text(row(feed(main), 0), R.id.message_tv));
    }

    /** A first load that fails (the session was ended elsewhere) still lets a pull reload the feed. */
    @Test
    public void pullAfterAFailedFirstLoadReloads() throws Exception {
        User pal = named("Po");
        post(pal, "pal post", null, true);
        User me = named("Me");
        FollowClass follow = new FollowClass();
        follow.setColFollower(me);
        follow.setColFollowing(pal);
        follow.save();
        // A second session is opened through REST before the app's session is ended, to be
        // switched to later.
        String fresh = Backend.rest("GET", "login?username=" + me.getUsername() + "&password=secret", null, null)
                .getString("sessionToken");
        // Logging out with the app's own token ends its session, so the first feed load fails and
        // shows the empty layout.
        Backend.rest("POST", "logout", "{}", me.getSessionToken());
        InstaPicsActivity main = Backend.startMain();
        View empty = main.findViewById(R.id.empty_layout);
        Backend.waitFor("the failed load", () -> empty.getVisibility() == View.VISIBLE);

        // Switches the app to the live session before the pull, so the reload can succeed.
        ParseUser.become(fresh);
        refresh(main);
        Backend.waitFor("the reloaded feed", () -> feed(main).getAdapter().getItemCount() == 1
                && empty.getVisibility() == View.GONE);
        assertEquals("pal post", text(row(feed(main), 0), R.id.message_tv));
    }

    @Test
    public void postOpenedByIdShowsThatPostAndUnhidesIt() throws Exception {
        world();
        InstaPicsActivity main = home(3);
        // The detail screen shows the hidden post, which Home leaves out.
        View row = row(detail(main, aHidden), 0);
        assertEquals("a hidden", text(row, R.id.message_tv));
        assertEquals("Al Test", text(row, R.id.display_name_tv));

        // On A's own hidden post, item 0 and its confirmation clear the hidden flag on the server.
        menu(row, 0);
        confirm();
        Backend.waitFor("the unhidden post", () -> count("posts", "objectId", aHidden.getObjectId(), "hidden", "YES") == 0);
    }

    @Test
    public void likeTogglesWithNotificationAndPush() throws Exception {
        world();
        InstaPicsActivity main = home(3);
        RecyclerView feed = feed(main);
        // Row 0 is B's newest post, so the like is A's and its notification and push go to B.
        View row = row(feed, 0);
        row.findViewById(R.id.btnLike).performClick();
        Backend.waitFor("the like", () -> count("like", "post", bNew, "author", a) == 1
                && text(row, R.id.tsLikesCounter).equals("1 like"));
        assertEquals(R.drawable.ic_heart_red, heart(row));
        Backend.waitFor("the like notification", () -> count("notifications", "post", bNew, "author", a,
                "toAuthor", b, "notiType", "like") == 1);
        // The push is counted on B's installation, which link() tied to this device.
        Backend.waitFor("the like push", () -> pushes(b.getInstallation().getObjectId(), "liked your post", bNew.getObjectId()) == 1);

        // A second click takes the like back and removes its notification as well.
        row.findViewById(R.id.btnLike).performClick();
        Backend.waitFor("the unlike", () -> count("like", "post", bNew) == 0 && heart(row) == R.drawable.ic_heart_outline_grey);
        Backend.waitFor("the notification removed", () -> count("notifications", "post", bNew) == 0);
    }

    /** A row bound again to a post the user does not like, or no longer likes, shows the outline heart. */
    @Test
    public void heartIsResetWhenARowIsBoundAgain() throws Exception {
        world();
        // The like exists before the app starts, so B's row first shows the red heart.
        LikesClass like = new LikesClass();
        like.setPost(bNew);
        like.setAuthor(a);
        like.save();
        InstaPicsActivity main = home(3);
        RecyclerView feed = feed(main);
        View liked = row(feed, 0);
        Backend.waitFor("the red heart", () -> heart(liked) == R.drawable.ic_heart_red);
        // Home: the holder of B's liked post bound to A's own post, as scrolling does.
        feed.getAdapter().onBindViewHolder(feed.findViewHolderForAdapterPosition(0), 1);
        Backend.waitFor("the outline heart", () -> heart(liked) == R.drawable.ic_heart_outline_grey);

        // Detail: the like is removed elsewhere, then the row is bound again.
        RecyclerView post = detail(main, bNew);
        View row = row(post, 0);
        Backend.waitFor("the red heart", () -> heart(row) == R.drawable.ic_heart_red);
        // The like is deleted on the server, not through the app, so only a fresh bind can notice
        // it.
        like.delete();
        post.getAdapter().onBindViewHolder(post.findViewHolderForAdapterPosition(0), 0);
        Backend.waitFor("the outline heart", () -> heart(row) == R.drawable.ic_heart_outline_grey);
    }

    @Test
    public void postMenuEditsReportsDeletesAndHides() throws Exception {
        world();
        // The spare post is newest, so Home reads spare, bNew, aOwn, bOld and row 2 is aOwn.
        PostsClass spare = post(a, "a spare", null, true);
        InstaPicsActivity main = home(4);
        RecyclerView feed = feed(main);

        // Item 0 on A's own post, once confirmed, opens a text dialog for editing.
        menu(row(feed, 2), 0);
        confirm();
        Backend.waitFor("the edit dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input) != null);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("a edited");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor("the saved text", () -> count("posts", "objectId", aOwn.getObjectId(), "text", "a edited") == 1);
        refresh(main);
        Backend.waitFor("the edited row", () -> text(row(feed, 2), R.id.message_tv).equals("a edited"));
        // After the refresh the edited row shows the edited label.
        assertEquals(View.VISIBLE, row(feed, 2).findViewById(R.id.edited_text).getVisibility());

        // On B's post, item 0 files a report at once, without a confirmation dialog.
        menu(row(feed, 1), 0);
        Backend.waitFor("the report", () -> count("reports", "post", bNew, "author", a, "toAuthor", b, "repportType", "post") == 1);

        // Item 2 on the spare post deletes it after confirmation, leaving bNew on top.
        menu(row(feed, 0), 2);
        confirm();
        Backend.waitFor("the deletion", () -> count("posts", "objectId", spare.getObjectId()) == 0
                && feed.getAdapter().getItemCount() == 3);
        assertEquals("b new", text(row(feed, 0), R.id.message_tv));

        // Row 1 is now aOwn; item 1 hides it, and only a refresh drops it from the list.
        menu(row(feed, 1), 1);
        confirm();
        Backend.waitFor("the hidden post", () -> count("posts", "objectId", aOwn.getObjectId(), "hidden", "YES") == 1);
        refresh(main);
        Backend.waitFor("the feed without it", () -> feed.getAdapter().getItemCount() == 2);
    }

    @Test
    public void commentsListAddNotifyAndOpenAuthors() throws Exception {
        world();
        // B's comment is saved first and A's second, and the list shows them in that order.
        for (User author : new User[]{b, a}) {
            CommentClass comment = new CommentClass();
            comment.setPost(bNew);
            comment.setAuthor(author);
            comment.setCommentt(author == b ? "first" : "second");
            comment.save();
        }
        InstaPicsActivity main = home(3);
        row(feed(main), 0).findViewById(R.id.btnComments).performClick();
        Backend.waitFor("the comments", () -> Backend.shown(main) instanceof CommentsFragment && Backend.shown(main).getView() != null
                && list(Backend.shown(main).getView(), R.id.comments_list).getAdapter().getItemCount() == 2);
        View screen = Backend.shown(main).getView();
        RecyclerView comments = list(screen, R.id.comments_list);
        // The username view holds the author's full name followed by the comment text.
        assertEquals("Bea Test first", text(row(comments, 0), R.id.username));
        assertEquals("Al Test second", text(row(comments, 1), R.id.username));

        // Sending with an empty input only shows a toast and adds nothing.
        screen.findViewById(R.id.comment_send).performClick();
        assertEquals("Write a comment first", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.comment_input)).setText("third");
        screen.findViewById(R.id.comment_send).performClick();
        Backend.waitFor("the new comment", () -> comments.getAdapter().getItemCount() == 3
                && text(row(comments, 2), R.id.username).equals("Al Test third"));
        Backend.waitFor("the comment notification", () -> count("notifications", "post", bNew, "author", a,
                "toAuthor", b, "notiType", "comment") == 1);
        Backend.waitFor("the comment push", () -> pushes(b.getInstallation().getObjectId(), "commented on your post", bNew.getObjectId()) == 1);
        assertEquals(3, count("comments", "post", bNew));

        // Row 1 is A's own comment, so its name opens the user's own profile.
        row(comments, 1).findViewById(R.id.username).performClick();
        Backend.waitFor("the own profile", () -> Backend.shown(main) instanceof ProfileFragment);
        main.onBackPressed();
        Backend.waitFor("the comments again", () -> Backend.shown(main) instanceof CommentsFragment && Backend.shown(main).getView() != null);
        RecyclerView again = list(Backend.shown(main).getView(), R.id.comments_list);
        // Coming back rebuilds the comments screen, which loads all three comments again.
        Backend.waitFor("the reloaded comments", () -> again.getAdapter().getItemCount() == 3);
        // Row 0 is B's comment, which opens B's profile with B's object id as its argument.
        row(again, 0).findViewById(R.id.username).performClick();
        Backend.waitFor("the author's profile", () -> Backend.shown(main) instanceof UserProfileFragment);
        assertEquals(b.getObjectId(), Backend.shown(main).getArguments().getString("objectID"));
    }

    @Test
    public void ownPostLikesAndCommentsNotifyWithoutPush() throws Exception {
        a = named("Al");
        // A links the installation to themselves, so any push to A would land on this device.
        link(a);
        PostsClass own = post(a, "mine", null, true);
        InstaPicsActivity main = home(1);
        View row = row(feed(main), 0);
        row.findViewById(R.id.btnLike).performClick();
        Backend.waitFor("the like notification", () -> count("notifications", "post", own, "toAuthor", a, "notiType", "like") == 1);

        // The comments counter opens the comments screen too, as the comments button does.
        row.findViewById(R.id.tsCommentsCounter).performClick();
        Backend.waitFor("the comments", () -> Backend.shown(main) instanceof CommentsFragment && Backend.shown(main).getView() != null);
        View screen = Backend.shown(main).getView();
        ((EditText) screen.findViewById(R.id.comment_input)).setText("note to self");
        screen.findViewById(R.id.comment_send).performClick();
        Backend.waitFor("the comment notification", () -> count("notifications", "post", own, "toAuthor", a, "notiType", "comment") == 1);
        ParseObject notification = ParseQuery.getQuery("notifications").whereEqualTo("post", own)
                .whereEqualTo("notiType", "comment").getFirst();
        // The comment notification carries the post's image file.
        assertTrue(notification.getParseFile("postImage") != null);
        // A null installation id counts pushes to any device, so zero means likes and comments on
        // one's own post notify without any push.
        assertEquals(0, pushes(null, "your post", own.getObjectId()));
    }
}
