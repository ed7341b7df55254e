/*
 * Connects PhotoProcessActivity's fields mGPUImageView, bottomToolBarList and toolArea, and its
 * two click methods, to views under the decor view. close_btn calls close and next_btn calls
 * savePicture, each through a debouncing listener, so a quick second tap does not start a second
 * save. unbind clears the fields and both listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Activities;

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

public class PhotoProcessActivity_ViewBinding implements Unbinder {
  private PhotoProcessActivity target;

  /**
   * Holds close_btn so unbind can detach its listener.
   */
  private View view2131296361;

  /**
   * Holds next_btn, kept for the same reason.
   */
  private View view2131296588;

  @UiThread
  public PhotoProcessActivity_ViewBinding(PhotoProcessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoProcessActivity_ViewBinding(final PhotoProcessActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class.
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
    PhotoProcessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.bottomToolBarList = null;
    target.toolArea = null;

    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
