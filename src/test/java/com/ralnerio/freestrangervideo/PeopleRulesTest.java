/*
 * Checks the rules behind the people screens against the server. These are: the search list
 * matching whole usernames only, follow state read from the server and kept when the unfollow
 * question is cancelled, reports and follows that finish after the user has left the profile, and
 * whose notifications appear. It borrows PeopleTest's helpers to create named users, count server
 * rows and read view text. It opens another user's profile by putting a UserProfileFragment,
 * carrying that user's objectId, into the main screen. In the server counts the user created last
 * acts as the viewer, which is why the profile owner is created first.
 */
package com.ralnerio.freestrangervideo;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ralnerio.freestrangervideo.PeopleTest.count;
import static com.ralnerio.freestrangervideo.PeopleTest.named;
import static com.ralnerio.freestrangervideo.PeopleTest.ptr;
import static com.ralnerio.freestrangervideo.Backend.tab;
import static com.ralnerio.freestrangervideo.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules behind the people tests: exact-username search, follow toggling, whose notifications. */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {

    @Test
    public void searchMatchesOnlyTheWholeUsernameAndOpensOneselfAsOwnProfile() throws Exception {
        User b = named("rulb", "Bea");
        User a = named("rula", "Al");
        InstaPicsActivity main = Backend.startMain();
        tab(main, R.id.search);
        SearchView search = main.findViewById(R.id.search_user);
        ListView accounts = main.findViewById(R.id.listView);
        // Counts finished loads of the search adapter. It is reset each round, so every wait sees
        // a load for the newest query.
        AtomicInteger loads = new AtomicInteger();
        search.setQuery(b.getUsername(), true);
        ((ParseQueryAdapter<?>) accounts.getAdapter()).addOnQueryLoadListener(new ParseQueryAdapter.OnQueryLoadListener() {
            public void onLoading() {
            }

            public void onLoaded(List objects, Exception e) {
                loads.incrementAndGet();
            }
        });
        // The queries are an 8-character prefix of B's username, a unique name that no account
        // has, and the viewer's username uppercased with a leading space.
        String[] names = {b.getUsername().substring(0, 8), Backend.unique("nobody"), " " + a.getUsername().toUpperCase()};
        // There is one more expectation than there are names: index 0 checks the first, exact
        // query. The prefix finds 0 and the padded uppercase name finds 1, which shows that whole
        // usernames match while case and surrounding spaces do not matter.
        int[] found = {1, 0, 0, 1};
        // The last round, with i equal to names.length, only checks the final result and issues no
        // new query.
        for (int i = 0; i <= names.length; i++) {
            Backend.waitFor("the search", () -> loads.get() > 0);
            loads.set(0);
            assertEquals(found[i], accounts.getAdapter().getCount());
            if (i < names.length) {
                search.setQuery(names[i], true);
            }
        }
        // The only row is the viewer's own account, and tapping it opens ProfileFragment, not the
        // other-user profile.
        accounts.performItemClick(null, 0, 0);
        Backend.waitFor("the own profile", () -> Backend.shown(main) instanceof ProfileFragment);
    }

    @Test
    public void followStateComesFromTheServerAndCancelKeepsIt() throws Exception {
        User b = named("rfb", "Bea");
        User a = named("rfa", "Al");
        // The follow is saved before the profile opens, so "Following" can only have come from the
        // server.
        PeopleTest.follow(a, b);
        InstaPicsActivity main = openProfile(b);
        View v = Backend.shown(main).getView();
        TextView button = v.findViewById(R.id.edit_profile);
        // The button stays disabled until the follow state has loaded; waiting for it to be
        // enabled avoids a tap that would be ignored.
        Backend.waitFor("following", () -> button.isEnabled() && button.getText().toString().equals("Following")
                && text(v, R.id.followers_count).equals("1"));
        String follows = "{\"fromUser\":" + ptr(a) + ",\"toUser\":" + ptr(b) + "}";

        button.performClick();
        Backend.waitFor("the unfollow question", () -> ShadowDialog.getLatestDialog() != null);
        // Cancelling leaves the button enabled and labelled Following, and leaves the follow row
        // on the server.
        PeopleTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(button.isEnabled());
        assertEquals("Following", button.getText().toString());
        assertEquals(1, count("follow", follows));

        // B has no installation: the follow and its notification are saved all the same.
        button.performClick();
        // Here the wait is on isShowing, because the cancelled dialog from the first round is
        // already the latest dialog and a null check would pass at once.
        Backend.waitFor("the unfollow question", () -> ShadowDialog.getLatestDialog().isShowing());
        PeopleTest.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the unfollow drops both the displayed count and the server row.
        Backend.waitFor("unfollowed", () -> text(v, R.id.followers_count).equals("0") && count("follow", follows) == 0);
        button.performClick();
        Backend.waitFor("followed again", () -> text(v, R.id.followers_count).equals("1")
                && button.getText().toString().equals("Following") && count("notifications", "{\"author\":"
                + ptr(a) + ",\"toAuthor\":" + ptr(b) + ",\"notiType\":\"follow\"}") == 1);
        // Following again leaves exactly one row, not a duplicate.
        assertEquals(1, count("follow", follows));
    }

    /** Leaving right after a report or a follow still ends in their toast or push; a quick second tap waits for the first follow. */
    @Test
    public void leavingEarlyKeepsTheReportToastAndTheFollowPushAndASecondTapWaits() throws Exception {
        User b = named("rqb", "Bea");
        FeedTest.link(b);
        User a = named("rqa", "Al");
        InstaPicsActivity main = openProfile(b);
        Backend.waitFor("the user", () -> text(Backend.shown(main).getView(), R.id.fullname).equals("Bea Test"));
        // On another user's profile this button asks to report, and the positive button sends the
        // report.
        Backend.shown(main).getView().findViewById(R.id.new_post).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Switching tabs at once leaves the profile before the report finishes, yet the report
        // toast is still expected.
        tab(main, R.id.recents);
        Backend.waitFor("the report toast", () -> main.getString(R.string.reported_user).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh main screen and profile are used, so the follow starts from a clean view.
        InstaPicsActivity again = openProfile(b);
        View v = Backend.shown(again).getView();
        TextView button = v.findViewById(R.id.edit_profile);
        Backend.waitFor("the button", () -> text(v, R.id.fullname).equals("Bea Test") && button.isEnabled()
                && button.getText().toString().equals("Follow"));
        button.performClick();
        Backend.waitFor("following", () -> {
            // A second tap made while the button reads "Wait..." must not create another follow.
            // The count of 1 below checks that.
            if (button.isEnabled() && button.getText().toString().equals("Wait...")) {
                button.performClick();
            }
            return button.getText().toString().equals("Following");
        });
        tab(again, R.id.recents);
        // The push shows up on the server even though the profile was left right after following.
        Backend.waitFor("the push", () -> count("_PushStatus", "{\"payload\":{\"$regex\":\"" + a.getObjectId() + "\"}}") == 1);
        assertEquals(1, count("follow", "{\"fromUser\":" + ptr(a) + ",\"toUser\":" + ptr(b) + "}"));
        // Only the report question was ever shown, so the quick second tap did not open an
        // unfollow question.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notificationsShowOnlyThoseFromOthersToTheCurrentUser() throws Exception {
        User d = named("rnd", "Di");
        User b = named("rnb", "Bea");
        User a = named("rna", "Al");
        // The fixture sets up four notifications. There is A's notice to itself, one from B to Di,
        // one from B to A, and B itself receives none.
        PostsClass post = PeopleTest.post(a);
        PeopleTest.notify(a, a, "like", post);
        PeopleTest.notify(b, d, "follow", null);
        PeopleTest.notify(b, a, "follow", null);
        InstaPicsActivity main = Backend.startMain();
        tab(main, R.id.notifications);
        RecyclerView list = main.findViewById(R.id.notifications_list);
        // A sees only B's follow; the like A sent to itself is left out.
        Backend.waitFor("one notification", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bea Test started following you", text(PeopleTest.row(list, 0), R.id.username));
        assertEquals(View.GONE, main.findViewById(R.id.notifications_empty).getVisibility());

        // After logging in as Di, leaving the tab and coming back rebuilds the list for the new
        // current user.
        ParseUser.logIn(d.getUsername(), "secret");
        tab(main, R.id.recents);
        tab(main, R.id.notifications);
        RecyclerView own = main.findViewById(R.id.notifications_list);
        Backend.waitFor("one notification", () -> own.getAdapter().getItemCount() == 1);
        // B has only sent notifications, so its list is empty and the empty text shows.
        ParseUser.logIn(b.getUsername(), "secret");
        tab(main, R.id.recents);
        tab(main, R.id.notifications);
        Backend.waitFor("the empty text", () -> main.findViewById(R.id.notifications_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.notifications_list)).getAdapter().getItemCount());
    }

    /**
     * Starts the main screen and swaps a UserProfileFragment for the given user into the main
     * container. It returns once the fragment's view exists.
     */
    static InstaPicsActivity openProfile(User user) {
        InstaPicsActivity main = Backend.startMain();
        UserProfileFragment profile = new UserProfileFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("objectID", user.getObjectId());
        profile.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, profile).commit();
        Backend.waitFor("the profile", () -> profile.getView() != null);
        return main;
    }
}
