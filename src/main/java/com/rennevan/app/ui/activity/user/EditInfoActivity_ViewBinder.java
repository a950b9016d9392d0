/*
 * Binds EditInfoActivity for ButterKnife by handing each bind call to a new
 * EditInfoActivityUnbinder built from the target, finder and source.
 */
package com.rennevan.app.ui.activity.user;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditInfoActivity_ViewBinder implements ViewBinder<EditInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, EditInfoActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, EditInfoActivity target, Object source) {
    return new EditInfoActivityUnbinder<>(target, finder, source);
  }
}
