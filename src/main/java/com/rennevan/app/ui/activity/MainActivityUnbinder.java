/*
 * Binds MainActivity's help ViewStub and FrameLayout container into the activity's fields when
 * constructed, looking each up by id in source through the Finder. unbind later nulls both fields
 * and drops the target reference, so a second unbind fails.
 */
package com.rennevan.app.ui.activity;

import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Both lookups are required ones, so an absent id fails here rather than leaving a null field;
   * the string names the field in that failure message.
   */
  public MainActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.vs_help =
        finder.findRequiredViewAsType(source, R.id.vs_help, "field 'vs_help'", ViewStub.class);
    target.fl_container =
        finder.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the null check and the clearing act on one reference even though
    // this.target is reset at the end.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.vs_help = null;
    target.fl_container = null;

    // Clearing target is what makes a repeated unbind throw instead of silently succeeding.
    this.target = null;
  }
}
