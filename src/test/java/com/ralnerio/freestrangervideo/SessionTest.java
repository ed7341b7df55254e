/*
 * Drives the launcher and the main screen under Robolectric against a live backend. submit builds
 * DispatchActivity, fills its form and clicks a button. awaitMain waits for the intent that the
 * launcher starts and builds InstaPicsActivity from it. linked reads the installation and the user
 * back over REST and checks the two-way link together with the "global" channel. SettingsTest
 * reuses these static helpers, and server round trips are awaited with Backend.waitFor rather than
 * checked straight after a click.
 */
package com.ralnerio.freestrangervideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.InstaPics.Home.HomeFragment;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Notifications.NotificationFragment;
import com.ralnerio.freestrangervideo.InstaPics.Search.SearchFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.SettingsFragment;
import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's login form and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Fills the login form and clicks the given button. */
    static DispatchActivity submit(String name, String password, int button) {
        // setup() takes the activity through create, start and resume, so the form's views exist
        // before they are filled.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        ((EditText) dispatch.findViewById(R.id.username_input)).setText(name);
        ((EditText) dispatch.findViewById(R.id.password_input)).setText(password);
        // button is the id of either login_button or signup_button; both share the same form.
        dispatch.findViewById(button).performClick();
        return dispatch;
    }

    /** Waits until the launcher moves on and opens the main screen it started. */
    static InstaPicsActivity awaitMain(DispatchActivity dispatch) {
        // peek leaves the intent queued; the getNextStartedActivity call that follows consumes it,
        // so later checks see only newer starts.
        Backend.waitFor("the main screen", () -> shadowOf(dispatch).peekNextStartedActivity() != null);
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(InstaPicsActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent, so any extras the launcher put on it
        // reach the main screen.
        return Robolectric.buildActivity(InstaPicsActivity.class, next).setup().get();
    }

    /** Whether the server holds this installation and user linked both ways, in "global". */
    static boolean linked(String installationId, String userId) throws Exception {
        JSONObject installation = Backend.rest("GET", "installations/" + installationId, null, null);
        JSONObject user = Backend.rest("GET", "users/" + userId, null, null);
        boolean toUser = installation.has("user") && userId.equals(installation.getJSONObject("user").getString("objectId"));
        boolean toInstallation = user.has("installation") && installationId.equals(user.getJSONObject("installation").getString("objectId"));
        boolean global = String.valueOf(installation.optJSONArray("channels")).contains("\"global\"");
        // Any half-made state fails here instead of returning false. For example, an installation
        // pointing at the user while the user lacks the installation gives toUser true and
        // toInstallation false. With no channels, String.valueOf(null) is "null", so global is
        // false.
        assertTrue("link and channel agree", toUser == toInstallation && toUser == global);
        return toUser;
    }

    static boolean currentLinked() throws Exception {
        // Needs a current user; with none, getCurrentUser() returns null and getObjectId() throws.
        return linked(ParseInstallation.getCurrentInstallation().getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void signUpFromTheLauncherReachesHomeLinked() throws Exception {
        String name = Backend.unique("start");
        // Padding and upper case are added on purpose: the assertions below expect the launcher to
        // trim and lower-case the input back to name.
        DispatchActivity dispatch = submit("  " + name.toUpperCase() + " ", "secret", R.id.signup_button);
        InstaPicsActivity main = awaitMain(dispatch);

        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        assertTrue(currentLinked());
        // The bottom bar must hold five tabs: recents, search, post, notifications and profile.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertTrue(Backend.shown(main) instanceof HomeFragment);
    }

    @Test
    public void logInLinksAndAStartWhileLoggedInGoesStraightToMain() throws Exception {
        String name = Backend.signUp("login").getUsername();
        // Logging out makes the launcher show the form instead of skipping straight to the main
        // screen.
        ParseUser.logOut();

        // An upper-cased name must still log in, so login normalises the name as sign-up does.
        awaitMain(submit(name.toUpperCase(), "secret", R.id.login_button));
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        assertTrue(currentLinked());

        // With a user still logged in, the launcher inflates no form, finishes itself and starts
        // the main screen directly.
        DispatchActivity again = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        assertNull(again.findViewById(R.id.username_input));
        assertTrue(again.isFinishing());
        assertEquals(InstaPicsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoginFormRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        String name = Backend.signUp("refuse").getUsername();
        ParseUser.logOut();
        String empty = RuntimeEnvironment.getApplication().getString(R.string.dispatch_empty_fields);

        // A name of spaces counts as empty, as does an empty password; each pair is tried on both
        // buttons, four checks in all.
        for (String[] fields : new String[][]{{"  ", "secret"}, {name, ""}}) {
            for (int button : new int[]{R.id.login_button, R.id.signup_button}) {
                // Resetting first keeps a toast from the previous round from satisfying this
                // round's assertion.
                ShadowToast.reset();
                DispatchActivity dispatch = submit(fields[0], fields[1], button);
                assertEquals(empty, ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(dispatch).getNextStartedActivity());
            }
        }

        ShadowToast.reset();
        DispatchActivity dispatch = submit(name, "wrong", R.id.login_button);
        // The wrong password is refused by the server asynchronously, so the test waits for the
        // toast to appear.
        Backend.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal text comes from the server's error, so it is matched loosely on "invalid".
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("invalid"));
        assertNull(shadowOf(dispatch).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void eachTabShowsItsScreenPostAsksPermissionsAndTheHeartbeatSaves() throws Exception {
        String id = Backend.signUp("tabs").getObjectId();
        InstaPicsActivity main = Backend.startMain();

        Backend.tab(main, R.id.search);
        assertTrue(Backend.shown(main) instanceof SearchFragment);
        Backend.tab(main, R.id.profile);
        assertTrue(Backend.shown(main) instanceof ProfileFragment);
        Backend.tab(main, R.id.notifications);
        assertTrue(Backend.shown(main) instanceof NotificationFragment);
        Backend.tab(main, R.id.recents);
        assertTrue(Backend.shown(main) instanceof HomeFragment);

        ShadowActivity shadow = shadowOf(main);
        // Post asks for storage first, then for camera once storage is granted, and opens
        // GalleryMediaActivity only after both grants.
        Backend.tab(main, R.id.post);
        ShadowActivity.PermissionsRequest storage = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        main.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.PermissionsRequest camera = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        main.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryMediaActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The heartbeat writes lastActive on the server some time after the main screen starts, so
        // the test polls until the field appears.
        Backend.waitFor("lastActive saved", () -> Backend.rest("GET", "users/" + id, null, null).has("lastActive"));
    }

    /** Turning the device keeps one heartbeat: the old screen's timer stops. */
    @Test
    public void aRecreatedMainScreenKeepsOneHeartbeat() throws Exception {
        Backend.signUp("turn");
        // The count is taken relative to a baseline because timer threads from earlier tests in
        // the same JVM may still be alive.
        long before = timers();
        InstaPicsActivity main = Backend.startMain();
        main.recreate();
        // Starting the screen adds one timer and recreating it would add another, for example
        // baseline 2, then 3, then 4. The wait passes only once the old screen's timer thread has
        // ended and the count is back to 3.
        Backend.waitFor("one heartbeat timer", () -> timers() == before + 1);
    }

    static long timers() {
        // java.util.Timer names its threads "Timer-N" by default, so this counts live timers of
        // any origin.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void backPopsPushedScreensAndTwoBacksWithinTwoSecondsExit() throws Exception {
        Backend.signUp("back");
        InstaPicsActivity main = Backend.startMain();
        Backend.tab(main, R.id.profile);
        // The Profile tab's send_private button is the one that pushes SettingsFragment.
        main.findViewById(R.id.send_private).performClick();
        // Idling runs the fragment transaction that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Backend.shown(main) instanceof SettingsFragment);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Backend.shown(main) instanceof ProfileFragment);

        String hint = main.getString(R.string.login_press_again);
        // On the root screen the first back press only shows the hint toast and leaves the
        // activity open.
        main.onBackPressed();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Moving the clock 2.1 s forward lets the two-second window lapse, so the next press
        // counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press within the window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
