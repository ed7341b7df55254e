/*
 * Exercises the Settings screen under Robolectric with a live backend. openSettings logs a fresh
 * user in through the launcher form, using SessionTest's helpers so that the installation is
 * linked, then opens Settings from the Profile tab. The tests cover the three text pages and the
 * share chooser; the confirmed log-out chain, which unlinks, ends the session, clears the
 * hasRunBefore flag and returns to the login form; the No button and the offline snackbar; and a
 * chain whose first save fails. idle() settles queued main-looper work, such as fragment
 * transactions and dialogs, before each assertion.
 */
package com.ralnerio.freestrangervideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.Settings.AboutFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.PrivacyFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.SettingsFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.ShareActivity;
import com.ralnerio.freestrangervideo.InstaPics.Settings.TermsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened with the Profile tab's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs every main-looper task that is due now; it does not move the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the launcher's form (which links the installation) and opens Settings. */
    private static InstaPicsActivity openSettings() throws Exception {
        String name = Backend.signUp("settings").getUsername();
        // Logging out makes the next login go through the form, which is the path that links the
        // installation.
        ParseUser.logOut();
        InstaPicsActivity main = SessionTest.awaitMain(SessionTest.submit(name, "secret", R.id.login_button));
        Backend.tab(main, R.id.profile);
        main.findViewById(R.id.send_private).performClick();
        idle();
        assertTrue(Backend.shown(main) instanceof SettingsFragment);
        return main;
    }

    /** Clicks Log out and returns the confirmation dialog. */
    private static AlertDialog logOut(InstaPicsActivity main) {
        main.findViewById(R.id.button_logout).performClick();
        idle();
        // The latest dialog is taken to be the confirmation; offline, no dialog appears, as the No
        // test shows.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutPrivacyAndTermsOpenTheirTextAndShareOpensTheChooser() throws Exception {
        InstaPicsActivity main = openSettings();
        // Each row holds the button to click, the exact fragment class expected and the string
        // resource its page_text must show.
        Object[][] pages = {{R.id.button_about, AboutFragment.class, R.string.about_text},
                {R.id.button_privacy, PrivacyFragment.class, R.string.privacy_text},
                {R.id.button_terms, TermsFragment.class, R.string.terms_text}};
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            idle();
            Fragment shown = Backend.shown(main);
            // assertSame on the class demands that exact class; a subclass would fail.
            assertSame(page[1], shown.getClass());
            assertEquals(main.getString((Integer) page[2]), ((TextView) shown.getView().findViewById(R.id.page_text)).getText().toString());
            // Going back after each page returns to Settings, so the next row's button can be
            // found.
            main.onBackPressed();
            idle();
            assertTrue(Backend.shown(main) instanceof SettingsFragment);
        }

        main.findViewById(R.id.button_share).performClick();
        // Share first starts ShareActivity. Building that activity from the intent is what
        // launches the chooser, and the activity then finishes itself.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutUndoesTheLinkAndShowsTheLoginForm() throws Exception {
        InstaPicsActivity main = openSettings();
        String installation = ParseInstallation.getCurrentInstallation().getObjectId();
        String user = ParseUser.getCurrentUser().getObjectId();
        // Establishes the link first, so the false result after log-out shows that the chain
        // removed it.
        assertTrue(SessionTest.linked(installation, user));

        logOut(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // linked also asserts that the link and the channel agree, so this shows that both sides
        // and the "global" channel were all undone.
        assertFalse(SessionTest.linked(installation, user));
        assertNull(ParseUser.getCurrentUser());
        // The default is true, so a missing key would fail; log-out has to write false explicitly.
        assertFalse(main.getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE).getBoolean("hasRun", true));

        // With no current user, the rebuilt launcher shows its form rather than moving on.
        DispatchActivity login = Robolectric.buildActivity(DispatchActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.username_input));
    }

    /** Turning the device while the log-out chain runs still ends on the login form. */
    @Test
    public void logOutEndsOnTheLoginFormWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        InstaPicsActivity main = openSettings();
        logOut(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is still awaited on the original instance, so the chain's final step must
        // reach it even after recreation.
        main.recreate();
        Backend.waitFor("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DispatchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(main.getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE).getBoolean("hasRun", true));
    }

    @Test
    public void noKeepsTheSessionAndWithoutANetworkOnlyTheSnackbarShows() throws Exception {
        InstaPicsActivity main = openSettings();
        AlertDialog confirm = logOut(main);
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertNotNull(ParseUser.getCurrentUser());
        assertTrue(SessionTest.currentLinked());
        // Nothing was started, so declining left the user on Settings.
        assertNull(shadowOf(main).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing recorded dialogs makes any new dialog detectable by the null check below.
        ShadowDialog.reset();
        main.findViewById(R.id.button_logout).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        TextView snack = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.settings_no_inte), snack.getText().toString());
    }

    @Test
    public void theFirstFailedStepStopsTheLogOutChain() throws Exception {
        InstaPicsActivity main = openSettings();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        ParseUser user = ParseUser.getCurrentUser();
        // Waiting for the first heartbeat puts lastActive on the server as a date before the
        // string is written.
        Backend.waitFor("the first heartbeat", () -> user.getDate("lastActive") != null);
        // The installation's save (the first step) takes its dirty user along, and the server
        // refuses the user: the field's type does not match the schema.
        user.put("lastActive", "not a date");

        logOut(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog is captured right after the click, while the chain is still running.
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error, Something went wrong unsubscribing, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // Both local objects still point at each other, and the server agrees, so nothing was
        // unlinked before the failure.
        assertTrue(installation.has("user") && user.has("installation"));
        assertTrue(SessionTest.linked(installation.getObjectId(), user.getObjectId()));
        assertSame(user, ParseUser.getCurrentUser());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The default is false, so only a flag still set to true passes; the failed chain never
        // cleared it.
        assertTrue(main.getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE).getBoolean("hasRun", false));
    }
}
