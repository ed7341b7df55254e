/*
 * Serves the two profile gallery pages to a ViewPager. FragmentPagerAdapter calls getItem only for
 * a page the fragment manager does not already hold.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralnerio.freestrangervideo.InstaPics.camera.Fragments.CameraFragment;
import com.ralnerio.freestrangervideo.InstaPics.profile.Fragments.AlbumsFragment;

/**
 * The profile photo gallery pages: albums (0) and camera (1); the activity labels the tabs.
 */
public class ProfileGalleryViewPagerAdapter extends FragmentPagerAdapter {

    public ProfileGalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return AlbumsFragment.newInstance();
        }
        // Any position other than 0 gives the camera, with profile set to true.
        return CameraFragment.newInstance(true);
    }

    @Override
    public int getCount() {
        // Must match the positions that getItem handles.
        return 2;
    }
}
