/*
 * Butter Knife binder for MyCollectionActivity: bind forwards to bindActivity, which returns a new
 * MyCollectionActivityUnbinder built from the target activity, finder and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCollectionActivity_ViewBinder implements ViewBinder<MyCollectionActivity> {
  @Override
  public Unbinder bind(Finder finder, final MyCollectionActivity target, Object source) {
    return bindActivity(finder, target, source);
  }

  public Unbinder bindActivity(Finder finder, MyCollectionActivity target, Object source) {
    return new MyCollectionActivityUnbinder<>(target, finder, source);
  }
}
