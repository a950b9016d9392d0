/*
 * Wires a RegisterEditActivity to its layout. The constructor looks up five required views by id
 * through the Finder and stores them in the activity's fields. It then attaches debounced click
 * listeners to the back button, the confirm button and the image container, and each listener
 * forwards to the activity's onClick. The three clickable views are kept in private fields so that
 * unbind can detach their listeners. unbind may run once after construction: it clears the
 * activity fields, removes the listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.rennevan.app.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

public class RegisterEditActivityUnbinder<T extends RegisterEditActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks this binder as already
   * unbound.
   */
  protected T target;
  
  private View titlebarLeftView;
  
  private View confirmView;
  
  private View imgContainerView;
  
  public RegisterEditActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    
    View view;
    target.fl_container = finder.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.iv_addimg = finder.findRequiredViewAsType(source, R.id.iv_addimg, "field 'iv_addimg'", ImageView.class);
    target.et_name = finder.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    // All three listeners call the same target.onClick and pass the clicked view, so the handler
    // must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_img_container, "method 'onClick'");
    imgContainerView = view;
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
    // Guards against a second unbind, when the stored view fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fl_container = null;
    target.tv_titlebar_title = null;
    target.iv_image = null;
    target.iv_addimg = null;
    target.et_name = null;

    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    imgContainerView.setOnClickListener(null);
    imgContainerView = null;

    this.target = null;
  }
}
