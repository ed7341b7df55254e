/*
 * Shows the profile gallery as a tabbed pager with a header that switches between a spinner and a
 * text title. onCreate binds the views, starts the header in spinner mode and then builds the
 * pager and tabs. Choosing a tab moves the pager to that page and resets the header: tab 0 shows
 * the spinner, and every other tab shows a text title from getToolBarTitle. The close button opens
 * EditProfileActivity and finishes this screen. The pager callbacks are registered but do nothing.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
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

import com.ralnerio.freestrangervideo.InstaPics.profile.EditProfileActivity;
import com.ralnerio.freestrangervideo.InstaPics.profile.adapters.ProfileGalleryViewPagerAdapter;
import com.ralnerio.freestrangervideo.R;

public class ProfileGalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Static, so it is reachable through the class; it is reassigned on every onCreate to this
     * instance's spinner and cleared on onDestroy.
     */
    public static Spinner Spinnergallery;
    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;
    @BindView(R.id.title_toolbar)
    TextView mToolbar;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ButterKnife.bind(this);
        // Looked up by hand rather than through ButterKnife, after bind() has already filled the
        // annotated fields.
        Spinnergallery = findViewById(R.id.spinner_nav);


            // Starting state matches tab 0; the later selection of page 1 in initialViewPager
            // passes through onTabSelected and switches the header to the text title.
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);

         initialViewPager();
    }

    private void initialViewPager() {
        ProfileGalleryViewPagerAdapter adapter = new ProfileGalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive, so with two tabs both fragments
        // stay created.
        mViewPager.setOffscreenPageLimit(1);
         // setupWithViewPager rebuilds the tabs from the adapter, so the titles must be set after
         // this call or they would be replaced.
         mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // Registered before setCurrentItem below, so that selection already reaches onTabSelected.
        mTablayout.addOnTabSelectedListener(this);
        //Iterating all the tabs to set the title
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            // Positions 0 and 1 get their own titles; any extra tab falls back to the gallery
            // title.
            setTitle(i, mTablayout.getTabAt(i));
        }

        // Opens on page 1, the photo tab, instead of the first page.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity() {
        // Opens a new editor instance rather than going back to one, then removes this screen from
        // the stack.
        startActivity(new Intent(this, EditProfileActivity.class));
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
        //tab is selected force a call to onCreateOptionsMenu to prompt correct menu options to be shown
        invalidateOptionsMenu();
        //when tab is selected switch to its corresponding page on ViewPager
        mViewPager.setCurrentItem(tab.getPosition());
        // Only the first tab uses the spinner; any other position shows the text view, and the two
        // are never visible together.
        if(tab.getPosition() == 0){
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);

        }
        else {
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
     * Sets the tab title depending on its position.
     */
    private void setTitle(int position, TabLayout.Tab tab) {

        String title;
        switch (position) {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title = getString(R.string.title_photo);
                break;

            // Unknown positions reuse the gallery title, unlike getToolBarTitle, which builds a
            // numbered label.
            default:
                title = getString(R.string.title_gallery);
        }
        tab.setText(title);
    }

    private CharSequence getToolBarTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title = getString(R.string.title_photo);
                break;

            default:
                // For example, position 2 gives "tab 2".
                title = "tab " + position;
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
        // Set after super so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
