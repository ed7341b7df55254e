/*
 * Robolectric tests of the profile editor against the server used by Backend: one walks from the
 * profile tab through the editor, the profile gallery and filter screen and back, then saves; one
 * saves through an editor built directly; one follows the gallery camera to the filter screen.
 * Each save is checked by reading the user back with stored(), and the first test also checks the
 * profile's own views. Each screen hand-off is awaited with isFinishing before the next activity
 * is taken with NewPostTest.next, because each step finishes the screen it leaves.
 */
package com.ralnerio.freestrangervideo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.Activities.ProfileProcessActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile editor, its names and bio, and a new photo through the profile gallery. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Reloads the user from the server by object id, so assertions see what the save wrote and not
     * the in-memory object passed in.
     */
    private static ParseUser stored(ParseUser user) throws Exception {
        return ParseUser.getQuery().get(user.getObjectId());
    }

    @Test
    public void newNamesBioAndPhotoShowOnTheProfile() throws Exception {
        ParseUser user = Backend.signUp("editor");
        // Puts a JPEG on the device so the gallery has a photo at position 0 to pick.
        NewPostTest.jpeg("Selfies", "me.jpg");
        ActivityController<InstaPicsActivity> controller = NewPostTest.start();
        InstaPicsActivity main = controller.get();
        Backend.tab(main, R.id.profile);
        // The edit button exists only once the profile tab has built its view, so the click waits
        // for it.
        Backend.waitFor("profile", () -> main.findViewById(R.id.edit_profile) != null);
        main.findViewById(R.id.edit_profile).performClick();

        // Change photo: the profile gallery, a picked photo, the profile filter screen, the editor.
        EditProfileActivity editor = NewPostTest.next(main, EditProfileActivity.class);
        editor.findViewById(R.id.edit_change_photo).performClick();
        // Change photo finishes the editor, so a new editor instance is taken later, after the
        // filter screen.
        assertTrue(editor.isFinishing());
        ProfileGalleryMediaActivity gallery = NewPostTest.next(editor, ProfileGalleryMediaActivity.class);
        ((TabLayout) gallery.findViewById(R.id.galleryTabs)).getTabAt(0).select();
        NewPostTest.item(gallery, R.id.GalleryList, 0).findViewById(R.id.gallery_sample_image).performClick();
        ProfileProcessActivity process = NewPostTest.next(gallery, ProfileProcessActivity.class);
        // Eight rows in the tool list mark the filter screen as loaded, before next is pressed.
        NewPostTest.waitClock("filters", () -> NewPostTest.rows(process, R.id.list_tools) == 8);
        process.findViewById(R.id.next_btn).performClick();
        Backend.waitFor("the editor again", process::isFinishing);

        // The editor opened again by the filter screen, which the typed texts and the save below
        // go to.
        editor = NewPostTest.next(process, EditProfileActivity.class);
        ((EditText) editor.findViewById(R.id.edit_first_name)).setText("Ada");
        ((EditText) editor.findViewById(R.id.edit_last_name)).setText("Lovelace");
        ((EditText) editor.findViewById(R.id.edit_bio)).setText("Counting engines");
        editor.findViewById(R.id.edit_save).performClick();
        Backend.waitFor("saved", editor::isFinishing);

        ParseUser saved = stored(user);
        assertEquals("Ada", saved.getString("firstname"));
        assertEquals("Lovelace", saved.getString("lastname"));
        assertEquals("Counting engines", saved.getString("bio"));
        // The saved avatar file's URL ends in avatar.jpg, which shows the picked photo was
        // uploaded with the profile.
        assertTrue(saved.getParseFile("avatar").getUrl().endsWith("avatar.jpg"));

        // Back on the profile: the names, the bio and the new photo.
        controller.pause().resume();
        NewPostTest.waitClock("names", () -> "Ada Lovelace".equals(
                ((TextView) main.findViewById(R.id.fullname)).getText().toString()));
        assertEquals("Counting engines", ((TextView) main.findViewById(R.id.description)).getText().toString());
        ImageView photo = main.findViewById(R.id.ivUserProfilePhoto);
        // Picasso's bitmap of the avatar in place of the drawn default photo.
        NewPostTest.waitClock("avatar", () -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void savingStoresTrimmedTextsAndKeepsThePhotoUntilANewOneIsRead() throws Exception {
        ParseUser user = Backend.signUp("renamer");
        // Built without a fileName extra, so this save carries no new photo and the avatar below
        // stays null.
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edit_first_name)).setText(" Grace ");
        ((EditText) editor.findViewById(R.id.edit_last_name)).setText(" Hopper ");
        ((EditText) editor.findViewById(R.id.edit_bio)).setText(" Compilers ");
        editor.findViewById(R.id.edit_save).performClick();
        Backend.waitFor("saved", editor::isFinishing);
        // The success toast is read from its string resource, so the check follows any change to
        // the text.
        assertEquals(editor.getString(R.string.edit_profile_saved), ShadowToast.getTextOfLatestToast());
        ParseUser saved = stored(user);
        // Each text was typed with spaces on both sides and is stored trimmed, for example " Grace
        // " becomes "Grace".
        assertEquals("Grace", saved.getString("firstname"));
        assertEquals("Hopper", saved.getString("lastname"));
        assertEquals("Compilers", saved.getString("bio"));
        assertNull(saved.getParseFile("avatar"));

        // A new photo that cannot be read: nothing is saved, and the editor stays to try again.
        File gone = new File(NewPostTest.jpeg("Sent", "x.jpg").getPath() + ".gone");
        EditProfileActivity failing = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra("fileName", gone.getPath())).setup().get();
        ((EditText) failing.findViewById(R.id.edit_first_name)).setText("Other");
        failing.findViewById(R.id.edit_save).performClick();
        // Runs the main looper's posted work so the error toast and the re-enabled button are in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failing.getString(R.string.edit_profile_error), ShadowToast.getTextOfLatestToast());
        assertTrue(failing.findViewById(R.id.edit_save).isEnabled());
        // The first name is still the one from the first save, so "Other" was not written when the
        // photo failed.
        assertEquals("Grace", stored(user).getString("firstname"));
    }

    @Test
    public void profileGalleryCameraGoesToTheProfileFilterScreen() {
        ProfileGalleryMediaActivity gallery = Robolectric.buildActivity(ProfileGalleryMediaActivity.class).setup().get();
        gallery.findViewById(R.id.takepicture).performClick();
        Backend.waitFor("filter screen", gallery::isFinishing);
        ProfileProcessActivity process = NewPostTest.next(gallery, ProfileProcessActivity.class);
        // The camera path hands the filter screen a fileName extra naming a file that already
        // exists on disk.
        assertTrue(new File(process.getIntent().getStringExtra("fileName")).exists());
    }
}
