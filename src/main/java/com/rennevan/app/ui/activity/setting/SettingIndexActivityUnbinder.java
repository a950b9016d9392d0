/*
 * Binds SettingIndexActivity's title-bar button and title, the toggle's background and knob
 * images, and the version label by id. It then attaches debounced listeners to six views (the back
 * button and the look-feed, password, version-info, about and market rows), and each forwards to
 * the activity's onClick. Each clickable view is held in its own field so that unbind can detach
 * its listener. unbind clears the five activity fields, removes all six listeners and forgets the
 * target, and a second call throws IllegalStateException.
 */
package com.rennevan.app.ui.activity.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class SettingIndexActivityUnbinder<T extends SettingIndexActivity> implements Unbinder {
  protected T target;
  
  private View titlebarLeftView;
  
  private View lookFeedView;
  
  private View updatePwdView;
  
  private View versionInfoView;
  
  private View aboutAppView;
  
  private View favourableCommentView;
  
  public SettingIndexActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    
    View view;
    // Every lookup is required: a view missing from the layout makes the lookup throw, so
    // construction stops at the first missing id.
    target.ibtn_titlebar_right = finder.findRequiredViewAsType(source, R.id.ibtn_titlebar_right, "field 'ibtn_titlebar_right'", ImageButton.class);
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.iv_operation_bg = finder.findRequiredViewAsType(source, R.id.iv_operation_bg, "field 'iv_operation_bg'", ImageView.class);
    target.iv_operation = finder.findRequiredViewAsType(source, R.id.iv_operation, "field 'iv_operation'", ImageView.class);
    target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    // The final target parameter is captured here, so clicks reach the activity through this
    // reference until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_lookfeed, "method 'onClick'");
    lookFeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_updatepwd, "method 'onClick'");
    updatePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_versioninfo, "method 'onClick'");
    versionInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_aboutapp, "method 'onClick'");
    aboutAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_favourable_comment, "method 'onClick'");
    favourableCommentView = view;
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
    // Reads the field into a local first; a null value there means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibtn_titlebar_right = null;
    target.tv_titlebar_title = null;
    target.iv_operation_bg = null;
    target.iv_operation = null;
    target.tv_version = null;

    // Each stored view has its listener set to null before the reference is dropped, so later
    // clicks no longer reach the activity.
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;
    lookFeedView.setOnClickListener(null);
    lookFeedView = null;
    updatePwdView.setOnClickListener(null);
    updatePwdView = null;
    versionInfoView.setOnClickListener(null);
    versionInfoView = null;
    aboutAppView.setOnClickListener(null);
    aboutAppView = null;
    favourableCommentView.setOnClickListener(null);
    favourableCommentView = null;

    // Clearing the target last marks this binder as unbound for the guard above.
    this.target = null;
  }
}
