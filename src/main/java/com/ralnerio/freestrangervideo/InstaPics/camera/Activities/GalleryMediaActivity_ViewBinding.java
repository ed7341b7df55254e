/*
 * Connects GalleryMediaActivity's bound fields and its click method to views found under the
 * window's decor view, and undoes that in unbind. The constructor fills mTablayout, mViewPager and
 * mToolbar, failing if a view is missing or has the wrong type, and routes close_btn clicks to
 * closeActivity. unbind may run only once: it clears the fields and detaches the listener, and a
 * second call throws.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Activities;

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

public class GalleryMediaActivity_ViewBinding implements Unbinder {
  private GalleryMediaActivity target;

  /**
   * Holds the close button so unbind can remove its listener.
   */
  private View view2131296361;

  @UiThread
  public GalleryMediaActivity_ViewBinding(GalleryMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryMediaActivity_ViewBinding(final GalleryMediaActivity target, View source) {
    this.target = target;

    View view;
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    view2131296361 = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so closeActivity is
    // not called again for a rapid second tap.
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
    GalleryMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
  }
}
