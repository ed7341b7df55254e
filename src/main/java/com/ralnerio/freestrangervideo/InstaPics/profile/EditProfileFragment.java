/*
 * Edits the current user's first name, last name and bio, and shows the avatar. "Change photo"
 * opens the profile gallery and finishes the host; the gallery and filter screens reopen the
 * editor, the filter screen with the new picture's local path under the "fileName" argument. With
 * that argument the picture is shown and, on save, uploaded as the user's avatar. Save stores the
 * user and finishes the host. The host must implement OnFragmentInteractionListener.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralnerio.freestrangervideo.R;
import com.parse.ParseFile;
import com.parse.ParseFileUtils;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class EditProfileFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private User mCurrentUser;
    private EditText mFirstName, mLastName, mBio;
    private Button mSave;
    /**
     * Local path of the new avatar from the "fileName" argument; null when the photo is unchanged.
     */
    private String fileName;

    public EditProfileFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        mCurrentUser = User.getUser();
        CircleImageView photo = view.findViewById(R.id.edit_photo);
        TextView changePhoto = view.findViewById(R.id.edit_change_photo);
        mFirstName = view.findViewById(R.id.edit_first_name);
        mLastName = view.findViewById(R.id.edit_last_name);
        mBio = view.findViewById(R.id.edit_bio);
        mSave = view.findViewById(R.id.edit_save);

        mFirstName.setText(mCurrentUser.getColFirstName());
        mLastName.setText(mCurrentUser.getColLastName());
        mBio.setText(mCurrentUser.getColBio());

        if (getArguments() != null) {
            fileName = getArguments().getString("fileName");
        }
        if (fileName != null) {
            Picasso.with(getActivity()).load(new File(fileName)).fit().centerCrop()
                    .placeholder(R.drawable.profile_default_photo).into(photo);
        } else if (mCurrentUser.getPhotoUrl().isEmpty()) {
            photo.setImageResource(R.drawable.profile_default_photo);
        } else {
            Picasso.with(getActivity()).load(mCurrentUser.getPhotoUrl())
                    .error(R.drawable.profile_default_photo).fit().centerCrop()
                    .placeholder(R.drawable.profile_default_photo).into(photo);
        }

        changePhoto.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ProfileGalleryMediaActivity.class));
            getActivity().finish();
        });
        mSave.setOnClickListener(v -> save());

        return view;
    }

    /**
     * Uploads the new avatar first when there is one, then saves the user.
     */
    private void save() {
        mCurrentUser.setColFirstName(mFirstName.getText().toString().trim());
        mCurrentUser.setColLastName(mLastName.getText().toString().trim());
        mCurrentUser.setColBio(mBio.getText().toString().trim());
        mSave.setEnabled(false);

        if (fileName == null) {
            saveUser();
            return;
        }
        ParseFile avatar;
        try {
            // A fixed name: the local one holds characters the file service refuses.
            avatar = new ParseFile("avatar.jpg", ParseFileUtils.readFileToByteArray(new File(fileName)));
        } catch (IOException e) {
            failed();
            return;
        }
        avatar.saveInBackground((SaveCallback) e -> {
            if (e == null) {
                mCurrentUser.setProfilePhoto(avatar);
                saveUser();
            } else {
                failed();
            }
        });
    }

    private void saveUser() {
        mCurrentUser.saveInBackground(e -> {
            if (e == null) {
                Toast.makeText(mSave.getContext(), R.string.edit_profile_saved, Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                failed();
            }
        });
    }

    private void failed() {
        mSave.setEnabled(true);
        Toast.makeText(mSave.getContext(), R.string.edit_profile_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
