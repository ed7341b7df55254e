/*
 * Settings screen of the InstaPics section: it inflates the settings layout, makes its toolbar the
 * host activity's action bar and wires five buttons. About, Privacy and Terms each replace the
 * content of main_container with a child fragment on the back stack, and Share opens
 * ShareActivity. Log out runs a chain of Parse background calls that ends on DispatchActivity. The
 * chain shares the progressDialog field with showProgressBar and dismissProgressBar, so the
 * failure branch of any step can close the same dialog. The host must be an AppCompatActivity that
 * implements OnFragmentInteractionListener and View.OnClickListener, or attaching or creating the
 * view throws.
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.accountkit.AccountKit;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;

public class SettingsFragment extends Fragment {

    /**
     * Host activity seen as OnFragmentInteractionListener; set in onAttach and cleared in onDetach
     * so the fragment keeps no reference to a detached activity.
     */
    private OnFragmentInteractionListener mListener;
    User CurrentUser;
    /**
     * Dialog opened by showProgressBar, kept so every branch of the logout chain can close it
     * through dismissProgressBar.
     */
    private Dialog progressDialog;
    /**
     * Assigned only inside the logout chain, with the user whose installation link is removed.
     */
    ParseUser parseUser;

    RelativeLayout mSettingsLayout;
    Button mLogOutButton;
    LinearLayout mTermsButton, mPrivacyButton, mAboutButton, mShareButton;



    public SettingsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Needed so onOptionsItemSelected receives the toolbar's home item.
        setHasOptionsMenu(true);
        ButterKnife.bind(this, view);

        //Parse User
        User currentUser = (User) User.getCurrentUser();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        mTermsButton = view.findViewById(R.id.button_terms);
        mPrivacyButton = view.findViewById(R.id.button_privacy);
        mAboutButton = view.findViewById(R.id.button_about);
        mShareButton = view.findViewById(R.id.button_share);

        // The host activity must implement View.OnClickListener or these casts throw
        // ClassCastException; a view holds one click listener, so the lambdas set further down
        // replace these four.
        mTermsButton.setOnClickListener((View.OnClickListener) getActivity());
        mPrivacyButton.setOnClickListener((View.OnClickListener) getActivity());
        mAboutButton.setOnClickListener((View.OnClickListener) getActivity());
        mShareButton.setOnClickListener((View.OnClickListener) getActivity());

        //Log out Button
        mLogOutButton = view.findViewById(R.id.button_logout);
        mSettingsLayout = view.findViewById(R.id.layout_settings);

        // The confirmation lambda set below replaces this listener and is the one that stays.
        mLogOutButton.setOnClickListener((View.OnClickListener) getActivity());

        //ToolBar Settings
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The home arrow enabled below sends its clicks to onOptionsItemSelected as
        // android.R.id.home.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle("Settings");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Buttons and Listeners
        mLogOutButton.setOnClickListener(view1 -> {

            //Check internet connection
            if(isInternetAvailable()){

                // This branch runs only with a network; without one, only the Snackbar in the else
                // branch appears.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
                alert.setTitle(getString(R.string.settings_loging));
                // Not cancelable, so the dialog closes only through Yes or No.
                alert.setCancelable(false);
                alert.setMessage(getString(R.string.settings_log_are));

                //Clicked Yes
                alert.setPositiveButton(getString(R.string.settings_log_yes), (dialog, which) -> {
                    // The late steps use this view's activity: by then this fragment may be
                    // detached, or the activity recreated, and getActivity() null.
                    //Show progressbar
                    showProgressBar(getString(R.string.settings_log_yes2));

                    //Unsubscribe from global push notifications
                    ParsePush.unsubscribeInBackground("global", e -> {
                        // Each step starts only when the previous one returned no exception; on
                        // the first failure the chain stops, the dialog closes and a toast asks to
                        // retry, and the later steps are not run. The order is: unsubscribe from
                        // "global", unlink the installation from the user, unlink the user from
                        // the installation, then log out.
                        if (e == null){

                            //set the user of the installation to null and save
                            ParseInstallation.getCurrentInstallation().remove("user");
                            // The next step starts only after the installation is saved without
                            // its "user" key.
                            ParseInstallation.getCurrentInstallation().saveInBackground(e1 -> {
                                if(e1 == null){

                                    //Get the current user
                                    parseUser = ParseUser.getCurrentUser();
                                    //Remove the installation reference to the user
                                    parseUser.remove("installation");
                                    //Save changes to the currentuser
                                    parseUser.saveInBackground(e12 -> {
                                        // The user record is saved while the session is still
                                        // active, since after logOutInBackground
                                        // ParseUser.getCurrentUser no longer returns this user.
                                        if(e12 == null){

                                            //Log out user
                                            ParseUser.logOutInBackground(e13 -> {
                                                // Only after Parse logout succeeds are AccountKit
                                                // logged out and the hasRun flag reset.
                                                if (e13 == null){

                                                    //Log out from Facebook AccountKit
                                                    AccountKit.logOut();

                                                    //Get User preferences to Save if user is First time LogIn or not
                                                    SharedPreferences sharedPreferences = activity.getSharedPreferences("hasRunBefore", Context.MODE_PRIVATE);
                                                    // commit writes hasRun=false synchronously, so the
                                                    // value is stored before the host activity is
                                                    // finished in startLoginActivity.
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("hasRun", false);
                                                    editor.commit();

                                                    //dismiss the progressbar
                                                    dismissProgressBar();

                                                    //Return to Login Screen
                                                    startLoginActivity(activity);
                                                }else{
                                                    dismissProgressBar();
                                                    Toast.makeText(activity, "Error, please try again", Toast.LENGTH_LONG).show();
                                                }

                                            });

                                        }else{
                                            dismissProgressBar();
                                            Toast.makeText(activity, "Error, removing installation, please try again", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }else{
                                    dismissProgressBar();
                                    Toast.makeText(activity,  "Error, removing installation please try again", Toast.LENGTH_LONG).show();
                                }

                            });

                        }else {
                            dismissProgressBar();
                            Toast.makeText(activity, "Error, Something went wrong unsubscribing, please try again", Toast.LENGTH_LONG).show();
                        }
                    });
                });

                //Clicked No
                alert.setNegativeButton(getString(R.string.conf_4), (dialogInterface, i) -> {
                    //Do Nothing, close Dialog
                });

                // No action is taken until the user answers; No only closes the dialog.
                alert.show();


            }else{
                // mSettingsLayout is the anchor view for the Snackbar.
                showInternetConnectionLostMessage();
            }

        });

        //Buttons
        mAboutButton.setOnClickListener(view12 -> {

            // Replaces whatever fills main_container with AboutFragment; addToBackStack(null) lets
            // Back restore this settings screen. Privacy and Terms below follow the same steps.
            AboutFragment aboutFragment = new AboutFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, aboutFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mPrivacyButton.setOnClickListener(view13 -> {
            PrivacyFragment privacyFragment = new PrivacyFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, privacyFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mTermsButton.setOnClickListener(view14 -> {
            TermsFragment termsFragment = new TermsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, termsFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        });
        mShareButton.setOnClickListener(view15 -> {

            // Share opens a separate activity rather than a fragment, so the back stack of
            // main_container is not touched.
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            startActivity(intent);
        });



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any view exists, when the host does not implement the
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    //Progress Dialogue for notifying user
    public void showProgressBar(String message) {
        // Indeterminate dialog with an empty title; the new dialog is stored in progressDialog in
        // place of any earlier one.
        progressDialog = ProgressDialog.show(getActivity(), "", message,
                true);

    }

    //Dismiss Progress Dialogue
    public void dismissProgressBar() {
        // Does nothing when no dialog has been shown or it is already closed, so every failure
        // branch can call it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    public void showInternetConnectionLostMessage() {
        Snackbar.make(mSettingsLayout, R.string.settings_no_inte, Snackbar.LENGTH_SHORT).show();
    }

    public boolean isInternetAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, which gives false; a
        // network that is still connecting counts as available.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //Set loginActivity
    private void startLoginActivity(Activity activity) {

        // CLEAR_TOP with NEW_TASK starts DispatchActivity and clears activities above an existing
        // instance of it; finish closes the host so Back does not return to settings.
        Intent intent = new Intent(activity, DispatchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();

    }



    /**
     * Contract the host activity must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is forwarded to the host's onBackPressed; the result of super is still
        // returned, so the item is not reported as consumed here.
        switch(item.getItemId()){
            case android.R.id.home:
                InstaPicsActivity activity = (InstaPicsActivity) getActivity();
                if(activity != null && activity instanceof InstaPicsActivity){
                    activity.onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
