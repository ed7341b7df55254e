/*
 * Full-screen media picker built on a tabbed ViewPager whose pages come from
 * GalleryViewPagerAdapter. Its header shows either the spinner_nav spinner or a title TextView,
 * depending on the selected tab. The activity listens to both the pager and the tabs, but only
 * onTabSelected does any work: it moves the pager and swaps the header views. Tab labels are set
 * once, right after setupWithViewPager, and the pager opens on position 1.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnerio.freestrangervideo.InstaPics.camera.Adapters.GalleryViewPagerAdapter;
import com.ralnerio.freestrangervideo.R;

/**
 * Gallery media activity.
 *
 */


public class GalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {


    @BindView(R.id.title_toolbar)
    TextView mToolbar;
    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;


    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;
    /**
     * Public and static, so the spinner found in the latest onCreate can be reached through the
     * class; each onCreate reassigns it and onDestroy clears it.
     */
    public static Spinner Spinnergallery;


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        Spinnergallery = findViewById(R.id.spinner_nav);

        // The initial header matches position 0, with the title hidden and the spinner shown.
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);
        initialViewPager();

    }

    /**
     * View pager setup.
     */
    private void initialViewPager() {
        GalleryViewPagerAdapter adapter = new GalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Pages next to the current one stay alive instead of being destroyed when they leave the
        // screen.
        mViewPager.setOffscreenPageLimit(1);
        // This call creates the tabs from the adapter, so the label loop below has to run after
        // it.
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);

        for(int i=0; i< mTablayout.getTabCount(); i++ ){
            setTitle(i,mTablayout.getTabAt(i));
        }
        // Opens on position 1, the tab labelled title_photo.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity(){
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Rebuilds the options menu for the newly selected tab.
        invalidateOptionsMenu();
        mViewPager.setCurrentItem(tab.getPosition());
        // Position 0 shows the spinner; any other position shows the title text from
        // getToolBarTitle.
        if (tab.getPosition() == 0){
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        }else {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);

            mToolbar.setText(getToolBarTitle(tab.getPosition()));
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Labels: 0 is gallery, 1 is photo, and any other position falls back to gallery.
     */
    private void setTitle(int position,TabLayout.Tab tab){
        String title = "";
        switch (position)
        {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title = getString(R.string.title_photo);
                break;
            default:
                title = getString(R.string.title_gallery);
                break;


        }
        tab.setText(title);
    }
    private CharSequence getToolBarTitle(int pos) {
        // Starting value kept for positions above 1; for example, position 2 gives "tab 2".
        String title = "tab " + pos;
        switch (pos) {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title =getString(R.string.title_photo);
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's spinner, unless a newer gallery has already put its own there.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) {
            Spinnergallery = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing activity slides out to the right while the previous
        // one slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
