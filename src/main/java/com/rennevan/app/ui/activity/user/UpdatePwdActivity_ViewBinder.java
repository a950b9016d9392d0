/*
 * Gives Butter Knife binding for UpdatePwdActivity to UpdatePwdActivityBinding, which receives the
 * target, finder and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdatePwdActivity_ViewBinder implements ViewBinder<UpdatePwdActivity> {
  @Override
  public Unbinder bind(Finder finder, UpdatePwdActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, UpdatePwdActivity target, Object source) {

    // bind delegates here, so each call creates a new binding object.
    return new UpdatePwdActivityBinding<>(target, finder, source);
  }
}
