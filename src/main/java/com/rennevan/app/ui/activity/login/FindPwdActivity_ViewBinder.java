/*
 * Connects FindPwdActivity to its binder. bind casts the untyped target, throwing
 * ClassCastException for any other type, and createBinder returns a FindPwdActivity_Binder as the
 * Unbinder.
 */
package com.rennevan.app.ui.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPwdActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinder(finder, (FindPwdActivity) target, source);
  }

  public Unbinder createBinder(Finder finder, FindPwdActivity target, Object source) {
    return new FindPwdActivity_Binder<>(target, finder, source);
  }
}
