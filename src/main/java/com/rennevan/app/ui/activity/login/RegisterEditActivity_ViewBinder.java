/*
 * Creates the unbinder for the info-completion screen: bind delegates to createBinding, which
 * builds a RegisterEditActivityUnbinder from the same finder, target and source.
 */
package com.rennevan.app.ui.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterEditActivity_ViewBinder implements ViewBinder<RegisterEditActivity> {

  @Override
  public Unbinder bind(Finder finder, RegisterEditActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, RegisterEditActivity target, Object source) {
    return new RegisterEditActivityUnbinder<RegisterEditActivity>(target, finder, source);
  }

}
