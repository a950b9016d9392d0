/*
 * Entry point for binding a FeedbackActivity: bind delegates to createUnbinder, which does the
 * view lookups by constructing a FeedbackActivityUnbinder and returns it for a later unbind.
 */
package com.rennevan.app.ui.activity.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackActivity_ViewBinder implements ViewBinder<FeedbackActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedbackActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, FeedbackActivity target, Object source) {
    return new FeedbackActivityUnbinder<>(target, finder, source);
  }
}
