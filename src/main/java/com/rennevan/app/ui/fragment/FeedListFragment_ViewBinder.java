package com.rennevan.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands binding to FeedListFragmentBinder for the given target and source.
 */
public final class FeedListFragment_ViewBinder implements ViewBinder<FeedListFragment> {
  @Override
  public Unbinder bind(Finder finder, FeedListFragment target, Object source) {
    return new FeedListFragmentBinder<>(target, finder, source);
  }
}
