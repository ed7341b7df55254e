/*
 * Shows the device's photo albums in the gallery activity's shared spinner and displays the photos
 * of whichever album is picked. onCreateView loads the albums into a map and a list of paths,
 * hands both to the spinner adapter, then listens for selections. Each selection swaps a
 * SingleAlbumFragment into this fragment's own container.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.CustomSpinnerAdpeter;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.Album;
import com.ralnerio.freestrangervideo.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment{

    private View mView;
    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Passed to findGalleries, then used as the spinner's item list; a spinner position indexes
     * this list, and the entry found there is the key into albums.
     */
    private List<String> paths = new ArrayList<>();
    private Map<String, Album> albums;

    public static AlbumsFragment newInstance() {

        return new AlbumsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);
        ButterKnife.bind(this,mView);

        // Must run before populateSpinner, since the adapter is built from paths and albums.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);
        populateSpinner();
        ProfileGalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the path, then the path picks the album; position 2 gives the
                // third path and that album's photos.
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(position)).getPhotos());
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // The child manager keeps the album view inside this fragment; replace swaps it
                // out, and with no back stack entry, Back does not return to the previous album.
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

      return mView;
    }

    //populates spinner with albums list
    private void populateSpinner() {
        CustomSpinnerAdpeter adapter = new CustomSpinnerAdpeter(getActivity(),
                R.layout.feedbak_spinner_item,
                paths,
                albums);

        ProfileGalleryMediaActivity.Spinnergallery.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
