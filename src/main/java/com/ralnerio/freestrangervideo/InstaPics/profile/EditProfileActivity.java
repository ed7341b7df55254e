/*
 * Hosts EditProfileFragment, handing it this Intent's "fileName" extra (the filtered picture's
 * local path from ProfileProcessActivity) as its argument of the same name.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralnerio.freestrangervideo.R;

public class EditProfileActivity extends AppCompatActivity implements EditProfileFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // On a re-creation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            EditProfileFragment fragment = new EditProfileFragment();
            Bundle args = new Bundle();
            args.putString("fileName", getIntent().getStringExtra("fileName"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.edit_profile_container, fragment).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
