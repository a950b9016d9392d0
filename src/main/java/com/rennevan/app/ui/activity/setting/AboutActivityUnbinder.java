/*
 * Binds AboutActivity's title text field and attaches a debounced listener to the title bar's left
 * button, which forwards to the activity's onClick. unbind clears the field, removes that listener
 * and forgets the target, and calling it twice throws IllegalStateException.
 */
package com.rennevan.app.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class AboutActivityUnbinder<T extends AboutActivity> implements Unbinder {
  protected T target;
  
  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View titlebarLeftView;
  
  public AboutActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    
    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;

    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
