package com.ralnerio.freestrangervideo.InstaPics.camera.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnerio.freestrangervideo.InstaPics.camera.Fragments.AlbumsFragment;
import com.ralnerio.freestrangervideo.InstaPics.camera.Fragments.CameraFragment;

/**
 * The new-post gallery pages: albums (0) and camera (1); the activity labels the tabs.
 */
public class GalleryViewPagerAdapter extends FragmentPagerAdapter {

    public GalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return AlbumsFragment.newInstance();
        }
        return CameraFragment.newInstance(false);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
