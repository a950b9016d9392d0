/*
 * Butter Knife entry point for PreviewBaseInfoActivity: bind returns a new
 * PreviewBaseInfoActivity_Binder, built from the target, finder and source, as the Unbinder.
 */
package com.rennevan.app.ui.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PreviewBaseInfoActivity_ViewBinder implements ViewBinder<PreviewBaseInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, PreviewBaseInfoActivity target, Object source) {
    return new PreviewBaseInfoActivity_Binder<>(target, finder, source);
  }
}
