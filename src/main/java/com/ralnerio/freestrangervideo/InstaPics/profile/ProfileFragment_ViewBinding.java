/*
 * Binds ProfileFragment's annotated view fields to views found by id under the given root, and
 * clears them again. The constructor looks up each id, requiring the view to exist and to have the
 * stated type, and names the field in the error if not. unbind nulls the stored target and all
 * twelve fields; a second call throws IllegalStateException.
 */
package com.ralnerio.freestrangervideo.InstaPics.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnerio.freestrangervideo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    // Kept so unbind can reach the same fragment and doubles as the already-unbound marker.
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.edit_profile = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'edit_profile'", TextView.class);
    target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
    target.followers_count = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'followers_count'", TextView.class);
    target.following_count = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'following_count'", TextView.class);
    // The settings button field binds to the send_private id, and the share button field binds to
    // new_post.
    target.ButtonSettings = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonSettings'", ImageView.class);
    target.ButtonShare = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonShare'", ImageView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the guard above.
    this.target = null;

    target.ivLogo = null;
    target.fullname = null;
    target.username = null;
    target.ivUserProfilePhoto = null;
    target.description = null;
    target.edit_profile = null;
    target.posts_count = null;
    target.followers_count = null;
    target.following_count = null;
    target.ButtonSettings = null;
    target.ButtonShare = null;
    target.swipeRefreshLayout = null;
  }
}
