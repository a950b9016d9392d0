/*
 * Connects ButterKnife to FeedIndexFragment: bind forwards to bindFragment, which wraps the
 * target, finder and source in a new FeedIndexFragmentViewBinding and returns it as the Unbinder.
 */
package com.rennevan.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedIndexFragment_ViewBinder implements ViewBinder<FeedIndexFragment> {
  @Override
  public Unbinder bind(Finder finder, FeedIndexFragment target, Object source) {
    return bindFragment(finder,
        target,
        source);
  }

  public Unbinder bindFragment(Finder finder,
      FeedIndexFragment target, Object source) {
    return new FeedIndexFragmentViewBinding<>(target,
        finder,
        source);
  }
}
