/*
 * Fills HomeFragment's nine bound view fields: the constructor finds each view by id in the
 * inflated layout and assigns it, and unbind clears them again. ButterKnife.bind(this, view) in
 * onCreateView builds it by the ClassName_ViewBinding naming rule.
 */
package com.ralnerio.freestrangervideo.InstaPics.Home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ButtonMessages = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonMessages'", ImageView.class);
    target.ButtonEmpty = Utils.findRequiredViewAsType(source, R.id.button2, "field 'ButtonEmpty'", Button.class);
    target.ButtonNewPost = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonNewPost'", ImageView.class);
    target.rvPosts = Utils.findRequiredViewAsType(source, R.id.recentsRecycleView, "field 'rvPosts'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.prograss_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and nulled first, so a second unbind throws instead of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after they are gone.
    target.swipeRefreshLayout = null;
    target.ButtonMessages = null;
    target.ButtonEmpty = null;
    target.ButtonNewPost = null;
    target.rvPosts = null;
    target.mProgressLayout = null;
    target.mEmptyLayout = null;
    target.rootView = null;
    target.rvUsers = null;
  }
}
