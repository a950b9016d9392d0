/*
 * Gives ButterKnife a ViewBinder for WebDetailActivity. bind just forwards to the typed method,
 * which builds a WebDetailActivityUnbinder; that unbinder performs the view lookups and is
 * returned so the caller can clear them later.
 */
package com.rennevan.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebDetailActivity_ViewBinder implements ViewBinder<WebDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, WebDetailActivity target, Object source) {
    return bindWebDetailActivity(finder, target, source);
  }

  /** Simpler version of {@link #bind} that does not do the cast. */
  public Unbinder bindWebDetailActivity(Finder finder, WebDetailActivity target, Object source) {
    return new WebDetailActivityUnbinder<>(target, finder, source);
  }
}
