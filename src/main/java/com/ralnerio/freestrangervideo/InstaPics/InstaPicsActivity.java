/*
 * Hosts the main screen: one container whose fragment the bottom navigation bar swaps, starting
 * with the home feed. Picking the post item starts a chain that asks for storage permission and
 * then camera permission, and opens GalleryMediaActivity only when both are granted. When a system
 * dialog is needed, the chain resumes in onRequestPermissionsResult. While the activity lives, a
 * timer writes the current time into the logged-in user's last-active column and saves it, and
 * onDestroy stops that timer. Back first pops fragment back-stack entries; otherwise it takes two
 * presses within two seconds to leave.
 */
package com.ralnerio.freestrangervideo.InstaPics;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v13.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.Comment.CommentsFragment;
import com.ralnerio.freestrangervideo.InstaPics.Home.HomeFragment;
import com.ralnerio.freestrangervideo.InstaPics.Notifications.NotificationFragment;
import com.ralnerio.freestrangervideo.InstaPics.Posts.PostFragment;
import com.ralnerio.freestrangervideo.InstaPics.Search.SearchFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.AboutFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.PrivacyFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.SettingsFragment;
import com.ralnerio.freestrangervideo.InstaPics.Settings.TermsFragment;
import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.chat.ChatListFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.ProfileFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.UserProfileFragment;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.helpers.BottomNavigationViewHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class InstaPicsActivity extends AppCompatActivity implements SearchFragment.OnFragmentInteractionListener, ChatListFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteractionListener, View.OnClickListener, HomeFragment.OnFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener, SettingsFragment.OnFragmentInteractionListener, TermsFragment.OnFragmentInteractionListener, AboutFragment.OnFragmentInteractionListener, PrivacyFragment.OnFragmentInteractionListener, EditProfileFragment.OnFragmentInteractionListener, UserProfileFragment.OnFragmentInteractionListener, CommentsFragment.OnFragmentInteractionListener, PostFragment.OnFragmentInteractionListener {

    /**
     * This is the fragment last chosen by the navigation bar. It is kept between selections
     * because the post item creates no new one, so the replace call commits this one again.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * True only during the two seconds after a first back press with an empty back stack.
     */
    private boolean doubleBackToExitPressedOnce;
    public static String EXTRA_USER_TO_ID_COMMENT="user_to_id_comment";
    public static String EXTRA_USER_TO_ID_FOLLOW="user_to_id_follow";
    public static String EXTRA_USER_TO_ID_LIKE="user_to_id_like";
    /**
     * The request codes tell apart which permission's answer reaches onRequestPermissionsResult,
     * so the two values must differ.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA =124 ;
    /**
     * This is a static flag shared across the app; it is set when the post item is picked and is
     * never cleared in this class.
     */
    public static boolean isHomeUpdate =false;
    /**
     * Read once in onCreate; when no one is logged in it stays null and the timer ticks do
     * nothing.
     */
    User CurrentUser;
    /** The 45-second online update of requestOnlineUser, cancelled when this screen is destroyed. */
    private Timer onlineTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before requestOnlineUser starts the timer, so that the ticks see the
        // user.
        CurrentUser = User.getUser();
        requestOnlineUser();
        fragmentManager = getSupportFragmentManager();
        fragment = new HomeFragment();
        // Uses add rather than replace because the container starts empty when the activity is
        // first created.
        fragmentManager.beginTransaction().add(R.id.main_container, fragment).commit();
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The selection is set before the listener is attached, so it only highlights the recents
        // item and does not start a second transaction.
        bottomNavigationView.setSelectedItemId(R.id.recents);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                item -> {
                    switch (item.getItemId()) {
                        case R.id.recents:
                            fragment = new HomeFragment();
                            break;
                        case R.id.search:
                            fragment = new SearchFragment();
                            break;
                        case R.id.post:
                            // No fragment is created for this item, so the replace below commits
                            // the current fragment again while the permission chain may open
                            // another screen.
                            isHomeUpdate=true;
                            PermissionRequestStorage();
                            break;
                        case R.id.profile:
                            fragment = new ProfileFragment();
                            break;
                        case R.id.notifications:
                            fragment = new NotificationFragment();
                            break;
                    }
                    // Each selection builds a new fragment instance, so the previous tab's state
                    // is dropped. No back-stack entry is added, so back does not return to the
                    // previous tab.
                    fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
                    return true;
                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // grantResults is empty when the request was interrupted, and that counts as a
                // denial. Only a granted storage permission moves the chain on to the camera step.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PermissionRequestCamera();
                } else {
                    Toast.makeText(this, "You denied the storage permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                return;
            }

            case REQUEST_CAMERA: {
                // The second step of the chain: both permissions are now granted, so the gallery
                // screen opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(InstaPicsActivity.this, GalleryMediaActivity.class));
                } else {
                    Toast.makeText(this, "You denied the camera permission, We Disabled the function. Grant the permission to use this function !", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    public void PermissionRequestStorage() {

        // If storage is already granted, the chain goes straight to the camera step. Otherwise,
        // when a rationale is due, only the dialog's positive button sends the system request;
        // dismissing the dialog ends the chain with no request.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("Storage permission is needed to access your gallery")
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                     ActivityCompat.requestPermissions(InstaPicsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_EXTERNAL_STORAGE);  })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_EXTERNAL_STORAGE);
            }
        }
        else{PermissionRequestCamera();}
    }
    public void PermissionRequestCamera() {
        // Follows the same pattern as the storage step. It is reached only after storage is
        // granted, either directly or through onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Needed")
                        .setMessage("Camera permission is needed to take picture")
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            ActivityCompat.requestPermissions(InstaPicsActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA);  })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA },
                        REQUEST_CAMERA);
            }
        }
        else{
            startActivity(new Intent(InstaPicsActivity.this, GalleryMediaActivity.class));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }



    @Override
    public void onBackPressed() {
        // Each press pops one back-stack entry before the exit logic is considered.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.login_press_again, Toast.LENGTH_SHORT).show();

            // Example: a first press at 0 ms sets the flag and shows the toast, and a second press
            // at 1500 ms leaves through super. If the second press comes at 2500 ms, the delayed
            // reset has already cleared the flag, so it counts as a new first press.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    // Refreshes the current user's last-active time every 45 seconds.
    public final void requestOnlineUser() {
        // The Handler is bound to the thread that calls this method, the main thread from
        // onCreate. TimerTask.run executes on the Timer's own background thread and posts the user
        // update back to this handler.
        final Handler handler = new Handler();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (CurrentUser != null) {
                            // Each tick stamps the current time and starts an asynchronous save,
                            // without waiting for the previous save to finish.
                            Date currentDate = Calendar.getInstance().getTime();
                            CurrentUser.setStilOnline(currentDate);
                            CurrentUser.saveInBackground();
                        }
                    }
                });
            }
        };
        onlineTimer = new Timer();
        // A delay of 0 makes the first stamp happen right away; after that it repeats every 45000
        // ms.
        onlineTimer.schedule(task, 0, 45000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onlineTimer is always set by onCreate before this runs. Cancelling stops future ticks,
        // but a runnable already posted to the handler can still run.
        onlineTimer.cancel();
    }

}
