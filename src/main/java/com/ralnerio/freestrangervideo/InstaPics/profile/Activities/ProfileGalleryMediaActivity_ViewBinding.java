/*
 * Connects ProfileGalleryMediaActivity's annotated fields to views in its layout and routes
 * close_btn clicks to closeActivity. unbind reverses this and may run only once.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

public class ProfileGalleryMediaActivity_ViewBinding implements Unbinder {
  private ProfileGalleryMediaActivity target;

  private View view2131296361;

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(ProfileGalleryMediaActivity target) {
    // With only the activity given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(final ProfileGalleryMediaActivity target,
                                                 View source) {
    this.target = target;

    View view;
    // The required lookups fail at once if an id is missing or the view has another type, so a
    // layout change shows up here.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    // Kept so unbind can detach the listener later.
    view2131296361 = view;
    // The debouncing listener drops taps that arrive in quick succession, so closeActivity does
    // not start the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileGalleryMediaActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
