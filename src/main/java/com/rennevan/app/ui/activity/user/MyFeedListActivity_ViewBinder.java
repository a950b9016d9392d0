/*
 * Binds MyFeedListActivity views for Butter Knife by returning a MyFeedListActivityUnbinder for
 * the target and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyFeedListActivity_ViewBinder implements ViewBinder<MyFeedListActivity> {
  @Override public Unbinder bind(Finder finder, MyFeedListActivity target, Object source) {
    return new MyFeedListActivityUnbinder<>(target, finder, source);
  }
}
