/*
 * Binds the registration screen. It finds the title, the phone, code and password inputs, the
 * send-code button with its tip image, and the confirm button, and stores them on the activity. It
 * then attaches debounced listeners to send-code, confirm, back and user-agreement, all of which
 * call target.onClick. Those four clickable views are kept here so unbind can strip their
 * listeners after nulling the activity's fields, and unbind may be called only once.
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

public class RegisterActivity_Binder<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View sendCodeView;

  private View confirmView;

  private View backView;

  private View agreementView;

  public RegisterActivity_Binder(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_tel = finder.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);
    target.et_verification_code = finder.findRequiredViewAsType(source, R.id.et_verification_code, "field 'et_verification_code'", EditText.class);
    target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    View view;
    // The send-code view is both a bound field and a click source, so one lookup serves the cast,
    // the saved reference and the listener.
    view = finder.findRequiredView(source, R.id.btn_send_verification_code, "field 'btn_send_verification_code' and method 'onClick'");
    target.btn_send_verification_code = finder.castView(view, R.id.btn_send_verification_code, "field 'btn_send_verification_code'", Button.class);
    sendCodeView = view;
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
    // The back and agreement views exist only as click sources and are never stored on the
    // activity.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    agreementView = view;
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
    // Throws on a second call, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_tel = null;
    target.et_verification_code = null;
    target.et_password = null;
    target.btn_send_verification_code = null;
    target.iv_send_verification_tip = null;
    target.btn_confirm = null;

    // The listeners capture target, so each one is removed before its view reference is dropped;
    // otherwise a view could keep the activity alive.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    this.target = null;
  }
}
