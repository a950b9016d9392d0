/*
 * Butter Knife entry point for RegisterActivity: bind returns a new RegisterActivity_Binder, built
 * from the target, finder and source, as the Unbinder.
 */
package com.rennevan.app.ui.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class RegisterActivity_ViewBinder implements ViewBinder<RegisterActivity> {
  @Override
  public Unbinder bind(Finder finder, RegisterActivity target, Object source) {
    return new RegisterActivity_Binder<>(target, finder, source);
  }
}
