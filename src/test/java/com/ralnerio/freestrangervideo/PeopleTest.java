/*
 * Runs the people features end to end from a freshly started main screen: the search tab's user
 * strip, post grid and account list, own and other users' profiles, follow and unfollow, reports,
 * chat, and the notifications list. Fixtures are written to the server through the model classes
 * with small helpers, and results are checked both on screen and through server-side counts.
 * PeopleRulesTest reuses these helpers as statics. Rows are read after forcing a layout, and list
 * entries are found by objectId instead of by position, because server order differs between
 * lists.
 */
package com.ralnerio.freestrangervideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Notifications.NotificationFragment;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.SettingsFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.ShareActivity;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.Utils.ParseRecyclerQueryAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People: search, profiles, follow, report and notifications, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * The last name is always "Test", so full names read as the first name plus " Test", for
     * example "Bea Test".
     */
    static User named(String prefix, String first) throws Exception {
        User u = Backend.signUp(prefix);
        u.setColFirstName(first);
        u.setColLastName("Test");
        u.save();
        return u;
    }

    static PostsClass post(User author) throws Exception {
        PostsClass p = new PostsClass();
        p.setAuthor(author);
        p.setText("a post");
        // The image file is saved before the post that points to it.
        ParseFile image = new ParseFile("p.jpg", new byte[]{1, 2, 3});
        image.save();
        p.setPostImage(image);
        p.save();
        return p;
    }

    /**
     * Measuring and laying out at an exact 1080x1920 makes the RecyclerView create view holders.
     * Without it the lookup returns null, and rows beyond that height still have no holder.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search by objectId over the adapter's items. It returns -1 when the item is absent,
     * so tests can wait for a post to appear without relying on its position.
     */
    static int indexOf(RecyclerView list, String objectId) {
        ParseRecyclerQueryAdapter<?, ?> adapter = (ParseRecyclerQueryAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getObjectId().equals(objectId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void searchListsTheAccountAndOpensProfileAndPost() throws Exception {
        User b = named("srchb", "Bea");
        PostsClass post = post(b);
        // The fixture has B's image post, a bare post, a photo post, and one post by the viewer,
        // Al.
        PostsClass bare = FeedTest.post(b, "no image", null, false);
        PostsClass photo = FeedTest.post(b, "photo", null, true);
        PostsClass own = post(named("srcha", "Al"));
        InstaPicsActivity main = Backend.startMain();
        Backend.tab(main, R.id.search);

        RecyclerView users = main.findViewById(R.id.horizontal_recycler_view);
        RecyclerView grid = main.findViewById(R.id.vertical_recycler_view);
        Backend.waitFor("the users strip and grid", () -> indexOf(users, b.getObjectId()) >= 0
                && indexOf(grid, post.getObjectId()) >= 0);
        // The search grid leaves out both the bare post and the viewer's own post.
        assertEquals(-1, indexOf(grid, bare.getObjectId()));
        assertEquals(-1, indexOf(grid, own.getObjectId()));

        SearchView search = main.findViewById(R.id.search_user);
        ListView accounts = main.findViewById(R.id.listView);
        // An uppercased username, padded with spaces, still finds exactly one account.
        search.setQuery("  " + b.getUsername().toUpperCase() + " ", true);
        Backend.waitFor("the account", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        assertEquals("@" + b.getUsername(), text(accounts.getAdapter().getView(0, null, accounts), R.id.message_txt));
        accounts.performItemClick(null, 0, 0);
        Backend.waitFor("B's profile", () -> Backend.shown(main) instanceof UserProfileFragment && Backend.shown(main).getView() != null);
        assertEquals(b.getObjectId(), Backend.shown(main).getArguments().getString("objectID"));
        RecyclerView posts = Backend.shown(main).getView().findViewById(R.id.rvUserProfile);
        // B's own grid lists all three of B's posts, the bare one included.
        Backend.waitFor("B's grid", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);
        // A tile showing a photo, bound again to the post without one, as scrolling does, drops the
        // photo; Glide's gray placeholder and error image are color drawables, the photo is not.
        ImageView tile = row(posts, indexOf(posts, photo.getObjectId())).findViewById(R.id.ivPhoto);
        // waitClock gives Glide time on the looper until a real image replaces the color-drawable
        // placeholder.
        NewPostTest.waitClock("the photo", () -> tile.getDrawable() != null && !(tile.getDrawable() instanceof ColorDrawable));
        // The holder that shows the photo is bound again to the bare post's position.
        posts.getAdapter().onBindViewHolder(posts.findViewHolderForAdapterPosition(indexOf(posts, photo.getObjectId())),
                indexOf(posts, bare.getObjectId()));
        assertTrue(tile.getDrawable() == null || tile.getDrawable() instanceof ColorDrawable);

        // Going back shows the search tab again, with a rebuilt grid that has to load anew.
        main.onBackPressed();
        Backend.waitFor("the search again", () -> Backend.shown(main).getView() != null);
        RecyclerView grid2 = main.findViewById(R.id.vertical_recycler_view);
        Backend.waitFor("the grid again", () -> indexOf(grid2, post.getObjectId()) >= 0);
        // Tapping a grid tile opens the post, with its objectId in the fragment arguments.
        row(grid2, indexOf(grid2, post.getObjectId())).performClick();
        Backend.waitFor("the post", () -> Backend.shown(main) instanceof PostFragment);
        assertEquals(post.getObjectId(), Backend.shown(main).getArguments().getString("objectID"));
    }

    /** Rows of a class matching the where clause, counted on the server with the master key. */
    static int count(String className, String where) throws Exception {
        // count=1 with limit=0 asks the server for the number of matches only, with no rows. The
        // JSON where clause is URL-encoded into the query string.
        return Backend.rest("GET", "classes/" + className + "?count=1&limit=0&where="
                + java.net.URLEncoder.encode(where, "UTF-8"), null, null).getInt("count");
    }

    static String ptr(User u) {
        // A Parse pointer to a _User, in the JSON form that server where clauses compare against.
        return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + u.getObjectId() + "\"}";
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void follow(User from, User to) throws Exception {
        FollowClass f = new FollowClass();
        f.setColFollower(from);
        f.setColFollowing(to);
        f.save();
    }

    static void answer(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the button's handler posted to the main looper before the test
        // checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void ownProfileShowsHeaderCountsGridAndButtons() throws Exception {
        User b = named("profb", "Bea");
        User c = named("profc", "Cy");
        User a = named("profa", "Al");
        a.setColBio("hello there");
        ParseFile photo = new ParseFile("a.jpg", new byte[]{1, 2, 3});
        photo.save();
        a.setProfilePhoto(photo);
        a.save();
        PostsClass post = post(a);
        // B follows A and A follows C, so the followers and following counts are each 1.
        follow(b, a);
        follow(a, c);
        InstaPicsActivity main = Backend.startMain();
        Backend.tab(main, R.id.profile);

        View v = Backend.shown(main).getView();
        assertEquals("Al Test", text(v, R.id.fullname));
        assertEquals("@" + a.getUsername(), text(v, R.id.username));
        assertEquals("hello there", text(v, R.id.description));
        RecyclerView grid = v.findViewById(R.id.rvUserProfile);
        Backend.waitFor("counts and grid", () -> text(v, R.id.posts_count).equals("1")
                && text(v, R.id.followers_count).equals("1") && text(v, R.id.following_count).equals("1")
                && grid.getAdapter().getItemCount() == 1);

        // On one's own profile these three views open profile editing, sharing and settings. On
        // another user's profile the same views follow, report and open a chat.
        v.findViewById(R.id.edit_profile).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.new_post).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.send_private).performClick();
        Backend.waitFor("the settings", () -> Backend.shown(main) instanceof SettingsFragment);
    }

    @Test
    public void otherProfileFollowsUnfollowsReportsAndOpensChat() throws Exception {
        User b = named("othb", "Bea");
        // The device installation is saved and linked to B, so following B has a push target.
        ParseInstallation device = ParseInstallation.getCurrentInstallation();
        device.save();
        b.setInstallation(device);
        b.save();
        post(b);
        User c = named("othc", "Cy");
        // C and B follow each other, which gives B counts of 1 and 1 before A acts.
        follow(c, b);
        follow(b, c);
        User a = named("otha", "Al");
        InstaPicsActivity main = Backend.startMain();
        Backend.tab(main, R.id.search);
        RecyclerView users = main.findViewById(R.id.horizontal_recycler_view);
        Backend.waitFor("the users strip", () -> indexOf(users, b.getObjectId()) >= 0);
        row(users, indexOf(users, b.getObjectId())).findViewById(R.id.ivPhoto).performClick();
        Backend.waitFor("B's profile", () -> Backend.shown(main) instanceof UserProfileFragment && Backend.shown(main).getView() != null);

        View v = Backend.shown(main).getView();
        TextView button = v.findViewById(R.id.edit_profile);
        RecyclerView grid = v.findViewById(R.id.rvUserProfile);
        Backend.waitFor("counts and grid", () -> text(v, R.id.posts_count).equals("1")
                && text(v, R.id.followers_count).equals("1") && text(v, R.id.following_count).equals("1")
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 && button.isEnabled());
        assertEquals("Bea Test", text(v, R.id.fullname));
        String follows = "{\"fromUser\":" + ptr(a) + ",\"toUser\":" + ptr(b) + "}";
        String notes = "{\"author\":" + ptr(a) + ",\"toAuthor\":" + ptr(b) + ",\"notiType\":\"follow\"}";

        // A follow raises followers to 2 and saves one follow notification. It also sends one push
        // whose payload contains A's objectId.
        button.performClick();
        Backend.waitFor("following", () -> text(v, R.id.followers_count).equals("2")
                && button.getText().toString().equals("Following") && count("notifications", notes) == 1
                && count("_PushStatus", "{\"payload\":{\"$regex\":\"" + a.getObjectId() + "\"}}") == 1);
        assertEquals(1, count("follow", follows));

        button.performClick();
        Backend.waitFor("the unfollow question", () -> ShadowDialog.getLatestDialog() != null);
        // Confirming the unfollow deletes both the follow row and its notification.
        answer(DialogInterface.BUTTON_POSITIVE);
        Backend.waitFor("unfollowed", () -> text(v, R.id.followers_count).equals("1")
                && count("follow", follows) == 0 && count("notifications", notes) == 0);
        assertEquals("Follow", button.getText().toString());

        v.findViewById(R.id.new_post).performClick();
        // The report is stored with repportType "profile" and with A and B as author and target.
        answer(DialogInterface.BUTTON_POSITIVE);
        Backend.waitFor("the report", () -> count("reports", "{\"author\":" + ptr(a) + ",\"toAuthor\":"
                + ptr(b) + ",\"repportType\":\"profile\"}") == 1);

        v.findViewById(R.id.send_private).performClick();
        // The chat screen receives B's objectId as the user to talk to.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.getObjectId(), chat.getStringExtra(ChatActivity.EXTRA_USER_TO_ID));
    }

    static NotificationsClass notify(User from, User to, String type, PostsClass post) throws Exception {
        NotificationsClass n = new NotificationsClass();
        n.setAuthor(from);
        n.setToAuthor(to);
        n.setColNotiType(type);
        // Only notifications tied to a post carry the post and a copy of its image file.
        if (post != null) {
            n.setPost(post);
            n.setPostImage(post.getPostPhotoFile());
        }
        n.save();
        return n;
    }

    /** Logs the user in and starts the app on the notifications tab. */
    static InstaPicsActivity notificationsOf(User user) throws Exception {
        ParseUser.logIn(user.getUsername(), "secret");
        InstaPicsActivity main = Backend.startMain();
        Backend.tab(main, R.id.notifications);
        return main;
    }

    /** A row rebound to an author without a photo while the earlier author's photo is loading keeps the default. */
    @Test
    public void notificationRowReusedWhileAPhotoLoadsKeepsTheDefaultPhoto() throws Exception {
        User a = named("reusea", "Al");
        User b = named("reuseb", "Bea");
        User c = named("reusec", "Cy");
        // An 8x8 PNG gives Glide a real image it can decode for C's profile photo.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ParseFile photo = new ParseFile("c.png", png.toByteArray());
        photo.save();
        c.setProfilePhoto(photo);
        c.save();
        // With the newest first, positions 0 and 1 are C's two rows and position 2 is B's row,
        // where B has no photo.
        notify(b, a, "follow", null);
        notify(c, a, "follow", null);
        notify(c, a, "follow", null);
        RecyclerView list = notificationsOf(a).findViewById(R.id.notifications_list);
        Backend.waitFor("three rows", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);

        ImageView reused = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userProfile);
        ImageView loading = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.userProfile);
        // Holder 0, whose load of C's photo has started, is rebound to B's row.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 2);
        // Holder 1 starts loading the same photo at the same time, so once it shows the photo, the
        // stale load for holder 0 has finished too.
        NewPostTest.waitClock("C's photo", () -> shadowOf(loading.getDrawable()).getCreatedFromResId() != R.drawable.profile_default_photo);
        // Holder 0 must keep the default photo, which shows that the late result was not applied
        // to the reused row.
        assertEquals(R.drawable.profile_default_photo, shadowOf(reused.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notificationsListNewestFirstAndOpenProfileAndPost() throws Exception {
        User a = named("notia", "Al");
        PostsClass post = post(a);
        User b = named("notib", "Bea");
        User c = named("notic", "Cy");
        // The notifications are created in the order follow, like, comment, so newest first gives
        // comment, like, follow.
        notify(b, a, "follow", null);
        notify(c, a, "like", post);
        notify(b, a, "comment", post);
        InstaPicsActivity main = notificationsOf(a);

        RecyclerView list = main.findViewById(R.id.notifications_list);
        Backend.waitFor("three notifications", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Bea Test commented on your post", text(row(list, 0), R.id.username));
        assertEquals("Cy Test liked your post", text(row(list, 1), R.id.username));
        assertEquals("Bea Test started following you", text(row(list, 2), R.id.username));
        // Rows tied to a post show the post's picture, and follow rows hide it.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.postPhoto).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.postPhoto).getVisibility());

        // Tapping the author's photo opens that author's profile.
        row(list, 2).findViewById(R.id.userProfile).performClick();
        Backend.waitFor("B's profile", () -> Backend.shown(main) instanceof UserProfileFragment);
        assertEquals(b.getObjectId(), Backend.shown(main).getArguments().getString("objectID"));
        main.onBackPressed();
        Backend.waitFor("the list again", () -> Backend.shown(main) instanceof NotificationFragment);
        RecyclerView again = main.findViewById(R.id.notifications_list);
        Backend.waitFor("the list again", () -> again.getAdapter().getItemCount() == 3);
        // Tapping the post picture opens the post itself, with its objectId in the arguments.
        row(again, 1).findViewById(R.id.postPhoto).performClick();
        Backend.waitFor("the post", () -> Backend.shown(main) instanceof PostFragment);
        assertEquals(post.getObjectId(), Backend.shown(main).getArguments().getString("objectID"));
    }
}
