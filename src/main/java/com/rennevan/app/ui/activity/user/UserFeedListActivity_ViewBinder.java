/*
 * Entry point used to bind a UserFeedListActivity: bind forwards to bindActivity, which returns a
 * new UserFeedListActivityBinding built from the same target, finder and source as the caller's
 * Unbinder.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserFeedListActivity_ViewBinder implements ViewBinder<UserFeedListActivity> {
  @Override
  public Unbinder bind(Finder finder, UserFeedListActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, UserFeedListActivity target, Object source) {
    return new UserFeedListActivityBinding<UserFeedListActivity>(target, finder, source);
  }
}
