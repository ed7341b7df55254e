/*
 * Shows the device's photo albums through a spinner held by GalleryMediaActivity and displays the
 * chosen album's photos in a nested SingleAlbumFragment. On view creation it collects albums with
 * ImageUtils.findGalleries, then sets a CustomSpinnerAdpeter over paths and the returned map on
 * the spinner, and then listens for selections. The static Spinnergallery field is used directly,
 * so it must be set before this fragment builds its view.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Fragments;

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

import com.ralnerio.freestrangervideo.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.CustomSpinnerAdpeter;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.Album;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {


    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Fragment mFragment;
    private View mView;
    private List<String> paths;
    private Map<String, Album> albums;

    /**
     * paths starts empty, and the same list instance goes to findGalleries and then to the spinner
     * adapter, so both work on one list.
     */
    public AlbumsFragment() {
        paths = new ArrayList<>();
    }

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);
        ButterKnife.bind(this, mView);

        // Albums are gathered again each time the view is created; populateSpinner must run after
        // this so the adapter receives the new map.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);

        populateSpinner();

        GalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The selected position indexes paths, and that entry is the key for the album
                // whose photos are handed to the new fragment.
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(position)).getPhotos());

                // The child fragment manager nests the album page inside this fragment, and
                // replace swaps out whichever album was shown in frame_container before.
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        return mView;

    }

    /**
     * Results delivered to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void populateSpinner() {
        CustomSpinnerAdpeter adapter = new CustomSpinnerAdpeter(getActivity(), R.layout.feedbak_spinner_item, paths, albums);

        GalleryMediaActivity.Spinnergallery.setAdapter(adapter);
    }

}
