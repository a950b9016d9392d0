/*
 * Gives ButterKnife a ViewBinder for FeedDetailActivity. bind forwards to the typed method, which
 * constructs a FeedDetailActivityBinder from target, finder and source and returns it as the
 * Unbinder the caller keeps.
 */
package com.rennevan.app.ui.activity.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedDetailActivity_ViewBinder implements ViewBinder<FeedDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedDetailActivity target, Object source) {
    return bindFeedDetailActivity(finder, target, source);
  }

  /** Simpler version of {@link #bind} that does not do the cast. */
  public Unbinder bindFeedDetailActivity(Finder finder, FeedDetailActivity target, Object source) {
    return new FeedDetailActivityBinder<FeedDetailActivity>(target, finder, source);
  }
}
