/*
 * Gives ButterKnife a ViewBinder for FeedDetailByUrlActivity. bind forwards to the typed method,
 * which constructs a FeedDetailByUrlActivityBinder from target, finder and source and returns it
 * as the Unbinder the caller keeps for releasing the bindings.
 */
package com.rennevan.app.ui.activity.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedDetailByUrlActivity_ViewBinder implements ViewBinder<FeedDetailByUrlActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedDetailByUrlActivity target, Object source) {
    return bindFeedDetailByUrlActivity(finder, target, source);
  }

  /** Simpler version of {@link #bind} that does not do the cast. */
  public Unbinder bindFeedDetailByUrlActivity(Finder finder, FeedDetailByUrlActivity target, Object source) {
    return new FeedDetailByUrlActivityBinder<FeedDetailByUrlActivity>(target, finder, source);
  }
}
