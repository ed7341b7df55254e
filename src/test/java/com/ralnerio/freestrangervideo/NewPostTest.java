/*
 * Walks a new picture post through the app under Robolectric: the main screen's new-post button,
 * the storage and then camera permission requests, the gallery's album and camera tabs, the filter
 * screen and the publish screen. Each screen is built from the intent the previous one started, so
 * the tests follow the same order as a user would. Along the way they check files on the emulated
 * external storage and posts stored on the server. The helpers at the top write small JPEG
 * fixtures, launch the next screen, and wait on list rows or on the main looper's clock. Tests
 * that read posts back sign up their own user first, and the query filters on that user as author.
 */
package com.ralnerio.freestrangervideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.InstaPics.NewPost.PublishActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.PhotoProcessActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.Album;
import com.ralnerio.freestrangervideo.Utils.helpers.FileUtils;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new post from the gallery (albums or camera) through the filter and publish screens. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    /**
     * Used both for the permission-request assertions and for granting up front in the tests that
     * skip the prompts.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Writes a 64x48 JPEG into a folder of the device's external storage. */
    static File jpeg(String folder, String name) throws Exception {
        // mkdirs also builds nested folders such as Camera/Edits. Its result is ignored, so a
        // second picture in a folder that already exists, like Pets, still works.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64-pixel width lets the publish check confirm that the saved copy keeps the full size.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are always JPEG whatever the name's extension, so edit.png in the album
            // test holds JPEG data.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The launcher, then the main screen, in a controller that can resume it. */
    static ActivityController<InstaPicsActivity> start() {
        // setup() takes the launcher through create, start and resume, and that lifecycle is what
        // makes it start the main screen.
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        // The main screen is built from the launcher's own intent, so it gets any extras the
        // launcher set. The controller is returned so that a test can pause and resume it later to
        // make Home reload.
        return Robolectric.buildActivity(InstaPicsActivity.class, shadowOf(dispatch).getNextStartedActivity()).setup();
    }

    /** Starts the screen the app started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so successive calls
        // see successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion fails as soon as the app opened a different screen than expected, before
        // any work is done on the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits while the clock runs on (delayed posts, image loaders). */
    static void waitClock(String what, Callable<Boolean> condition) {
        Backend.waitFor(what, () -> {
            // Each check first advances the main looper by 100 ms, so work posted with a delay,
            // and image-loader callbacks, get to run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The row at the position, once the list shows it. */
    static View item(Activity activity, int listId, int position) {
        // Both parts are needed. The adapter can count the row before layout has made its view
        // holder, and without the second check the lookup below would return null.
        Backend.waitFor("row " + position, () -> rows(activity, listId) > position
                && ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position) != null);
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The adapter's item count, or -1 while the list or its adapter is missing, so a wait such as
     * rows(...) == 2 stays false until the adapter is attached.
     */
    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Publishes; returns the user's post as stored. */
    private static PostsClass publish(PublishActivity publish, String caption, String place, User user) throws Exception {
        ((EditText) publish.findViewById(R.id.publish_caption)).setText(caption);
        ((EditText) publish.findViewById(R.id.publish_place)).setText(place);
        // The click starts the save. Waiting for isFinishing means the screen has closed itself,
        // so the query below can find the stored post.
        publish.findViewById(R.id.publish_btn).performClick();
        Backend.waitFor("published", publish::isFinishing);
        // getFirst takes one post by this author; each test publishes only once per user, so that
        // post is the one just made.
        return ParseQuery.getQuery(PostsClass.class).whereEqualTo("author", user).getFirst();
    }

    @Test
    public void albumPhotoFilteredAndPublishedShowsOnHome() throws Exception {
        // The signed-up user is the author that publish() later filters on.
        User user = Backend.signUp("poster");
        // These are three pictures in two folders: Pets holds two and the other folder holds one.
        // The row counts of 2 and 1 below rely on that split.
        jpeg("SummerHolidays2024", "beach.jpg");
        jpeg("Pets", "cat.jpg");
        jpeg("Pets", "dog.jpg");
        ActivityController<InstaPicsActivity> controller = start();
        InstaPicsActivity main = controller.get();

        // Storage first, then camera; each denial shows its toast.
        main.findViewById(R.id.new_post).performClick();
        // The first tap asks for storage only; camera is not requested yet.
        assertEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A denial, sent with the storage request code, gives the toast and opens no gallery. The
        // same code then sent as granted moves on to the camera request.
        main.onRequestPermissionsResult(123, new String[]{STORAGE}, new int[]{PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You denied the storage permission"));
        main.onRequestPermissionsResult(123, new String[]{STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA}, new int[]{PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You denied the camera permission"));
        // Only once both permissions are granted does the main screen start the gallery.
        main.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA}, new int[]{PERMISSION_GRANTED});
        GalleryMediaActivity gallery = next(main, GalleryMediaActivity.class);

        // The albums tab lists the folders by title; picking one shows its photos.
        ((TabLayout) gallery.findViewById(R.id.galleryTabs)).getTabAt(0).select();
        // Each entry's text is read through the adapter's own getView, so the check sees the title
        // as displayed, truncation included.
        Spinner albums = gallery.findViewById(R.id.spinner_nav);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            titles.add(((TextView) albums.getAdapter().getView(i, null, albums)).getText().toString());
        }
        // Pets comes first, and the longer folder name is shown cut short with an ellipsis, as the
        // expected "SummerHolid..." shows.
        assertEquals(Arrays.asList("Pets", "SummerHolid..."), titles);
        // Pets, at index 0, is shown without any choice being made, so its two photos load first.
        Backend.waitFor("Pets", () -> rows(gallery, R.id.GalleryList) == 2);
        albums.setSelection(1);
        // Selecting index 1 swaps the list to the other folder's single photo.
        Backend.waitFor("SummerHolidays2024", () -> rows(gallery, R.id.GalleryList) == 1);
        item(gallery, R.id.GalleryList, 0).findViewById(R.id.gallery_sample_image).performClick();

        // Tapping a filter applies it; next saves the picture and opens the publish screen.
        PhotoProcessActivity process = next(gallery, PhotoProcessActivity.class);
        // waitClock is used here because the eight filter tiles appear only after time passes on
        // the looper.
        waitClock("filters", () -> rows(process, R.id.list_tools) == 8);
        // The tile at position 2 is expected to be the grayscale one, named Mono.
        View mono = item(process, R.id.list_tools, 2);
        assertEquals("Mono", ((TextView) mono.findViewById(R.id.filter_name)).getText().toString());
        mono.findViewById(R.id.small_filter).performClick();
        // The tap changes the preview's filter at once, before anything is saved.
        assertTrue(((GPUImageView) process.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageGrayscaleFilter);
        process.findViewById(R.id.next_btn).performClick();
        // Next saves the picture, and the filter screen then finishes; the wait covers both.
        Backend.waitFor("publish screen", process::isFinishing);

        PublishActivity publish = next(process, PublishActivity.class);
        // The filter screen hands the saved path to the publish screen in the "fileName" extra.
        File saved = new File(publish.getIntent().getStringExtra("fileName"));
        // Filtered pictures go into a Sent folder under the system photo path.
        assertEquals(new File(FileUtils.getInst().getSystemPhotoPath(), "Sent"), saved.getParentFile());
        // The name is a timestamp of the form year-month-day-hour:minute:second followed by .jpg.
        assertTrue(saved.getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d:\\d\\d:\\d\\d\\.jpg"));
        // A width of 64 shows that the saved file keeps the original width rather than a
        // scaled-down preview.
        assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        PostsClass post = publish(publish, "At the beach", "Nice", user);
        assertEquals("At the beach", post.getText());
        assertEquals("Nice", post.getPlace());
        // The uploaded file ends in post.jpg whatever the local file was called.
        assertTrue(post.getPostImageUrl().endsWith("post.jpg"));

        // Back on the main screen, Home reloads and shows the post.
        controller.pause().resume();
        View row = item(main, R.id.recentsRecycleView, 0);
        assertEquals("At the beach", ((TextView) row.findViewById(R.id.message_tv)).getText().toString());
        assertEquals("Nice", ((TextView) row.findViewById(R.id.place_text)).getText().toString());
    }

    /** Closing the gallery lets go of its spinner, and with it of the closed screen. */
    @Test
    public void closedGalleryKeepsNoSpinner() throws Exception {
        Backend.signUp("closer");
        InstaPicsActivity main = Backend.startMain();
        // Granting both permissions beforehand lets the tap open the gallery straight away,
        // without any permission callbacks.
        shadowOf(main.getApplication()).grantPermissions(STORAGE, Manifest.permission.CAMERA);
        main.findViewById(R.id.new_post).performClick();
        // The controller is kept so the test can drive the gallery all the way to destroy.
        ActivityController<GalleryMediaActivity> gallery = Robolectric.buildActivity(GalleryMediaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        gallery.get().findViewById(R.id.close_btn).performClick();
        assertTrue(gallery.get().isFinishing());
        // Runs the task the click posts to let later clicks through again.
        shadowOf(Looper.getMainLooper()).idle();
        // The static field is only checked after the full pause, stop and destroy sequence.
        gallery.pause().stop().destroy();
        assertNull(GalleryMediaActivity.Spinnergallery);
    }

    @Test
    public void postTabCameraShutterHandsThePictureToTheFilterScreen() throws Exception {
        Backend.signUp("shooter");
        InstaPicsActivity main = Backend.startMain();
        shadowOf(main.getApplication()).grantPermissions(STORAGE, Manifest.permission.CAMERA);
        // With the permissions already granted, the Post tab opens the gallery directly.
        Backend.tab(main, R.id.post);
        GalleryMediaActivity gallery = next(main, GalleryMediaActivity.class);

        // The gallery opens on the camera tab.
        gallery.findViewById(R.id.takepicture).performClick();
        // The shutter tap saves the shot and finishes the gallery on its way to the filter screen.
        Backend.waitFor("filter screen", gallery::isFinishing);
        PhotoProcessActivity process = next(gallery, PhotoProcessActivity.class);
        File shot = new File(process.getIntent().getStringExtra("fileName"));
        // Camera shots land directly in the system photo folder, not in its Sent subfolder.
        assertEquals(FileUtils.getInst().getSystemPhotoPath(), shot.getParent());
        // The name is IMG_ followed by 8 digits, an underscore and 6 digits. The file already
        // exists before any filter is applied.
        assertTrue(shot.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg") && shot.exists());

        // Robolectric's camera gives an empty picture, which cannot be saved.
        waitClock("filters", () -> rows(process, R.id.list_tools) == 8);
        process.findViewById(R.id.next_btn).performClick();
        // The error shows as an AlertDialog, and since no publish screen is started, the next
        // assertion finds no intent.
        Backend.waitFor("error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(process).getNextStartedActivity());
    }

    @Test
    public void albumsGroupPicturesByFolderNewestFirst() throws Exception {
        // The fixture mixes cases. old and recent get explicit times of 1000000 and 3000000 ms,
        // Camera/Edits is a nested folder, .thumbs and .hidden.jpg are dotted names, and Docs
        // holds only a text file.
        File old = jpeg("Camera", "old.JPG");
        old.setLastModified(1000000L);
        File nested = jpeg("Camera/Edits", "edit.png");
        File recent = jpeg("Camera", "new.jpeg");
        recent.setLastModified(3000000L);
        jpeg("Camera/.thumbs", "t.jpg");
        jpeg("Camera", ".hidden.jpg");
        new File(Environment.getExternalStorageDirectory(), "Docs").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Docs/notes.txt").createNewFile();

        // The list starts with a "stale" entry. The assertion below shows that findGalleries
        // replaces the contents with the folders found rather than appending to them.
        List<String> paths = new ArrayList<>(Arrays.asList("stale"));
        // Passing 0L as the start time accepts every picture by time.
        Map<String, Album> albums = ImageUtils.findGalleries(null, paths, 0L);
        String camera = old.getParent();
        // Only Camera and Camera/Edits come back: the dotted folder, the dotted file's own entry
        // and the text-only Docs folder add no album.
        assertEquals(Arrays.asList(camera, nested.getParent()), paths);
        Album album = albums.get(camera);
        assertEquals("Camera", album.getTitle());
        // Two photos: old and new. The dotted .hidden.jpg is not counted.
        assertEquals(2, album.getPhotos().size());
        // recent, with time 3000000, sorts before old, with 1000000, so the newest is at index 0.
        // With a start time of 2000000 only recent qualifies, which is why the count below is 1.
        assertEquals(recent.getPath(), album.getPhotos().get(0).getImageUri());
        assertEquals("Edits", albums.get(nested.getParent()).getTitle());

        // Only pictures taken from the given time on.
        assertEquals(1, ImageUtils.findGalleries(null, paths, 2000000L).get(camera).getPhotos().size());
    }

    @Test
    public void publishingStoresTheTrimmedCaptionAndOnlyAGivenPlace() throws Exception {
        User user = Backend.signUp("publisher");
        File picture = jpeg("Sent", "p.jpg");
        // The publish screen is built directly with the "fileName" extra, skipping the gallery and
        // filter screens.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra("fileName", picture.getPath())).setup().get();
        // The caption is padded with spaces and the place is spaces only.
        PostsClass post = publish(publish, "  Hello  ", "  ", user);
        assertEquals("Hello", post.getText());
        // A place of nothing but spaces is stored as no place at all, not as an empty string.
        assertNull(post.getPlace());
        // The uploaded file's byte count equals the local file's length.
        assertEquals(picture.length(), post.getPostPhotoFile().getData().length);

        // A picture that is gone is refused before anything is saved.
        PublishActivity missing = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra("fileName", picture.getPath() + ".gone")).setup().get();
        missing.findViewById(R.id.publish_btn).performClick();
        // Idling runs the posted work that shows the error toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(missing.getString(R.string.publish_error), ShadowToast.getTextOfLatestToast());
        // The count is still 1, only the earlier post, so the missing file saved nothing.
        assertEquals(1, ParseQuery.getQuery(PostsClass.class).whereEqualTo("author", user).count());
    }
}
