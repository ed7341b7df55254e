/*
 * Connects ProfileProcessActivity's preview, filter list and tool area to their layout views and
 * routes close_btn to close and next_btn to savePicture. unbind clears the fields and both click
 * listeners and may be called only once.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity_ViewBinding implements Unbinder {
  private ProfileProcessActivity target;

  /**
   * Holds close_btn so unbind can remove its listener.
   */
  private View view2131296361;

  /**
   * Holds next_btn for the same reason.
   */
  private View view2131296588;

  @UiThread
  public ProfileProcessActivity_ViewBinding(ProfileProcessActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileProcessActivity_ViewBinding(final ProfileProcessActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails right away if the id is absent or its view has a different type.
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    view2131296361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'savePicture'");
    view2131296588 = view;
    // Debounced, so a quick double tap on next does not start two save tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProcessActivity target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.bottomToolBarList = null;
    target.toolArea = null;

    // Detaching both listeners stops the buttons from keeping the activity reachable.
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
