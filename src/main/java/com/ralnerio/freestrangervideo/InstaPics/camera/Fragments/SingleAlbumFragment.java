/*
 * Shows a list of PhotoItem objects as a four-column grid. newInstance() stores the list as a
 * serializable argument. onCreateView() reads it back, builds the grid and hands the list to a
 * CameraGalleryAdapter, so the fragment must be created through newInstance() for the argument to
 * exist.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.CameraGalleryAdapter;
import com.ralnerio.freestrangervideo.InstaPics.camera.model.PhotoItem;
import com.ralnerio.freestrangervideo.R;

import java.util.ArrayList;

public class SingleAlbumFragment extends Fragment {

    public View mView;
    private RecyclerView photoList;
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    public GridLayoutManager layoutManager;

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The list goes into the arguments bundle rather than a field, so it is still available when
     * the framework recreates the fragment. PhotoItem must be serializable for putSerializable.
     */
    public static Fragment newInstance(ArrayList<PhotoItem> photos) {
        Fragment f = new SingleAlbumFragment();
        Bundle args = new Bundle();
        args.putSerializable("photos", photos);
        f.setArguments(args);
        return f;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        this.mView = inflater.inflate(R.layout.fragment_album, null);
        this.photoList = this.mView.findViewById(R.id.GalleryList);
        // Four columns: for example, ten photos fill rows of 4, 4 and 2.
        this.layoutManager = new GridLayoutManager(getActivity(), 4);
        this.photoList.setLayoutManager(this.layoutManager);
        // Unchecked cast back to the list stored by newInstance(). getArguments() holds it only
        // when the fragment was built there.
        photos = (ArrayList<PhotoItem>) getArguments().getSerializable("photos");
        this.photoList.setAdapter(new CameraGalleryAdapter(getActivity(), photos));


        return this.mView;
    }
}
