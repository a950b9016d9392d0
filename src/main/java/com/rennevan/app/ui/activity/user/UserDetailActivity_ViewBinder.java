/*
 * Gives Butter Knife binding for UserDetailActivity to UserDetailActivityBinding, which receives
 * the target, finder and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserDetailActivity_ViewBinder implements ViewBinder<UserDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, UserDetailActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, UserDetailActivity target, Object source) {

    // bind delegates here, so each call creates a new binding object.
    return new UserDetailActivityBinding<>(target, finder, source);
  }
}
