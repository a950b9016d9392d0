/*
 * Binds an UpdatePwdActivity to its layout. Six views found through the Finder go into the
 * activity's fields, and the confirm button and the left title bar button forward debounced clicks
 * to the activity's onClick. Those two views are kept here, so unbind can null the activity
 * fields, detach their listeners and then clear target. A second unbind throws
 * IllegalStateException.
 */
package com.rennevan.app.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class UpdatePwdActivityBinding<T extends UpdatePwdActivity> implements Unbinder {
  protected T target;

  private View titlebarLeftView;

  private View confirmView;

  public UpdatePwdActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // btn_confirm is both a field and a click source, so one lookup feeds both the castView call
    // and the listener.
    View view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmView = view;
    // Both listeners in this class call the same onClick, so the activity must branch on the id of
    // v to tell confirm from back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_new_password2 = finder.findRequiredViewAsType(source, R.id.et_new_password2, "field 'et_new_password2'", EditText.class);
    target.iv_new_password2_tip = finder.findRequiredViewAsType(source, R.id.iv_new_password2_tip, "field 'iv_new_password2_tip'", ImageView.class);
    target.et_new_password = finder.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    // Only a listener is needed for the left title bar button; the activity has no field for it.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_password = null;
    target.btn_confirm = null;
    target.et_new_password2 = null;
    target.iv_new_password2_tip = null;
    target.et_new_password = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
