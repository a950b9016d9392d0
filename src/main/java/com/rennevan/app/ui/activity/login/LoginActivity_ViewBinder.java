/*
 * Connects LoginActivity to its binder. bind casts the untyped target, throwing ClassCastException
 * for any other type, and createBinder returns a LoginActivity_Binder as the Unbinder.
 */
package com.rennevan.app.ui.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinder(finder, (LoginActivity) target, source);
  }

  public Unbinder createBinder(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_Binder<>(target, finder, source);
  }
}
