/*
 * Entry point for binding a SettingIndexActivity: bind delegates to createUnbinder, which does the
 * view lookups by constructing a SettingIndexActivityUnbinder and returns it for a later unbind.
 */
package com.rennevan.app.ui.activity.setting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingIndexActivity_ViewBinder implements ViewBinder<SettingIndexActivity> {
  @Override
  public Unbinder bind(Finder finder, SettingIndexActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, SettingIndexActivity target, Object source) {
    return new SettingIndexActivityUnbinder<>(target, finder, source);
  }
}
