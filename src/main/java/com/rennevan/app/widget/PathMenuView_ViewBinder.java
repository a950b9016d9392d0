/*
 * Creates the PathMenuView_ViewBinding that attaches the menu's item click handlers when
 * ButterKnife binds a PathMenuView.
 */
package com.rennevan.app.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PathMenuView_ViewBinder implements ViewBinder<com.rennevan.app.widget.PathMenuView> {
  @Override
  public Unbinder bind(Finder finder, com.rennevan.app.widget.PathMenuView target, Object source) {
    return new com.rennevan.app.widget.PathMenuView_ViewBinding<>(target, finder, source);
  }
}
