/*
 * Wires the password-recovery screen's views to its activity. The constructor looks up each
 * required view by id and stores the typed references in the target's fields. It attaches
 * debounced click listeners that all forward to target.onClick. It keeps the three clickable views
 * in private fields so unbind can detach their listeners later, and unbind can run only once.
 */
package com.rennevan.app.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class FindPwdActivity_Binder<T extends FindPwdActivity> implements Unbinder {
  protected T target;

  private View sendCodeView;

  private View confirmView;

  private View backView;

  public FindPwdActivity_Binder(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_tel = finder.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);
    target.et_verification_code = finder.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.et_new_password = finder.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    View view;
    // One lookup serves both the cast into the button field and the listener, so the field and the
    // click source are the same view instance.
    view = finder.findRequiredView(source, R.id.btn_send_verification_code, "field 'btn_send_verification_code' and method 'onClick'");
    target.btn_send_verification_code = finder.castView(view, R.id.btn_send_verification_code, "field 'btn_send_verification_code'", Button.class);
    sendCodeView = view;
    // Debouncing drops repeat clicks that arrive in quick succession, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.iv_send_verification_tip = finder.findRequiredViewAsType(source, R.id.iv_send_verification_tip, "field 'iv_send_verification_tip'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back button has no field on the activity and is looked up only to receive a click
    // listener.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    backView = view;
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
    // A second call finds target already null and throws, because the first call has already
    // cleared the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_tel = null;
    target.et_verification_code = null;
    target.et_new_password = null;
    target.btn_send_verification_code = null;
    target.iv_send_verification_tip = null;
    target.btn_confirm = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
