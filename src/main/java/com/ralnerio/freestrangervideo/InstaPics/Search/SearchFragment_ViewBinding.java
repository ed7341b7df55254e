/*
 * Binds SearchFragment's root layout, both recycler views and the swipe-refresh layout to views
 * found by id in the inflated layout, and nulls them on unbind. Each lookup through
 * Utils.findRequiredViewAsType throws if the id is absent or the view has another type, and names
 * the field in its message.
 */
package com.ralnerio.freestrangervideo.InstaPics.Search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
    target.rvPosts = Utils.findRequiredViewAsType(source, R.id.vertical_recycler_view, "field 'rvPosts'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // Only the first unbind clears the fields; any later call throws because the target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.rvUsers = null;
    target.rvPosts = null;
    target.swipeRefreshLayout = null;
  }
}
