/*
 * Binds MyIndexActivity views for Butter Knife by returning a MyIndexActivityBinding for the
 * target and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyIndexActivity_ViewBinder implements ViewBinder<MyIndexActivity> {
  @Override public Unbinder bind(Finder finder, MyIndexActivity target, Object source) {
    return new MyIndexActivityBinding<>(target, finder, source);
  }
}
