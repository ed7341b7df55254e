/*
 * Wires a CameraFragment's view fields to the views with matching ids inside an inflated layout,
 * and later clears them. The constructor looks up each required view and stores it on the target.
 * unbind() drops the target reference and nulls every field, so the fragment keeps no views once
 * its layout is gone.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.helpers.CameraGrid;

public class CameraFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(). It is null afterwards, which is how a second
   * unbind() call is detected.
   */
  private CameraFragment target;

  @UiThread
  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type, so a layout mismatch fails here at bind time.
    target.cameraGrid = Utils.findRequiredViewAsType(source, R.id.masking, "field 'cameraGrid'", CameraGrid.class);
    target.takePhotoPanel = Utils.findRequiredView(source, R.id.panel_take_photo, "field 'takePhotoPanel'");
    target.takePicture = Utils.findRequiredViewAsType(source, R.id.takepicture, "field 'takePicture'", Button.class);
    target.flashBtn = Utils.findRequiredViewAsType(source, R.id.flashBtn, "field 'flashBtn'", ImageView.class);
    target.changeBtn = Utils.findRequiredViewAsType(source, R.id.change, "field 'changeBtn'", ImageView.class);
    target.focusIndex = Utils.findRequiredView(source, R.id.focus_index, "field 'focusIndex'");
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraFragment target = this.target;
    // A repeated unbind() is rejected instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraGrid = null;
    target.takePhotoPanel = null;
    target.takePicture = null;
    target.flashBtn = null;
    target.changeBtn = null;
    target.focusIndex = null;
    target.surfaceView = null;
  }
}
