/*
 * Supplies Butter Knife with the binder for PostFeedByImageActivity: bind only delegates to
 * createUnbinder, which wraps target, finder and source in a new PostFeedByImageActivityBinder.
 */
package com.rennevan.app.ui.activity.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostFeedByImageActivity_ViewBinder implements ViewBinder<PostFeedByImageActivity> {
  @Override
  public Unbinder bind(Finder finder, PostFeedByImageActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, PostFeedByImageActivity target, Object source) {
    return new PostFeedByImageActivityBinder<>(target, finder, source);
  }
}
