/*
 * Binds the login screen's two text inputs into the activity's fields. It attaches debounced
 * listeners to four clickable views: back, confirm, register and find-password. Each listener
 * forwards to target.onClick, which must tell the four apart by view id. The activity has no
 * fields for these clickable views, so they are kept here only so unbind can detach them.
 */
package com.rennevan.app.ui.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class LoginActivity_Binder<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View confirmView;

  private View registerView;

  private View findPwdView;

  public LoginActivity_Binder(final T target, Finder finder, Object source) {
    this.target = target;

    target.et_tel = finder.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);
    target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // None of the four clickable views is stored on the activity; each is looked up, remembered in
    // a private field and given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_findpwd, "method 'onClick'");
    findPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_tel = null;
    target.et_password = null;

    // The listeners hold target, so detaching them lets the activity be released even if the views
    // outlive the binding.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    findPwdView.setOnClickListener(null);
    findPwdView = null;

    this.target = null;
  }
}
