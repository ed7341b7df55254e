/*
 * Binds the fragment's annotated fields to their views. The constructor looks up each id in the
 * inflated layout and casts the view to the field's type. unbind clears every field so the
 * fragment no longer holds the views. ButterKnife.bind in onCreateView creates it with the
 * fragment and its root view.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'followButton'", TextView.class);
    target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
    target.followers_count = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'followers_count'", TextView.class);
    target.following_count = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'following_count'", TextView.class);
    // Field names differ from the view ids: ButtonChat is send_private and ButtonReport is
    // new_post.
    target.ButtonChat = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonChat'", ImageView.class);
    target.ButtonReport = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonReport'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'rootView'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the fields can be cleared after this.target is set to null.
    UserProfileFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor set is cleared here, so adding a binding means adding a line in
    // both places.
    target.ivLogo = null;
    target.fullname = null;
    target.username = null;
    target.ivUserProfilePhoto = null;
    target.description = null;
    target.followButton = null;
    target.posts_count = null;
    target.followers_count = null;
    target.following_count = null;
    target.ButtonChat = null;
    target.ButtonReport = null;
    target.rootView = null;
    target.swipeRefreshLayout = null;
  }
}
