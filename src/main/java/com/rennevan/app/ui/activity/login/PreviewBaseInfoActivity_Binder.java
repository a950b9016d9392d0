/*
 * Connects the base-info preview screen to its activity. It resolves the title, name, grade, time,
 * id, QR and photo views and a container into the target's fields. It wires the right title
 * button, the back button and the join view to target.onClick through debounced listeners. Those
 * three clickable views are kept in private fields so unbind can remove their listeners; unbind
 * then nulls every field it set and the target reference, so it works only once.
 */
package com.rennevan.app.ui.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

public class PreviewBaseInfoActivity_Binder<T extends PreviewBaseInfoActivity> implements Unbinder {
  protected T target;

  private View rightView;

  private View backView;

  private View joinView;

  public PreviewBaseInfoActivity_Binder(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_titlebar_right, "field 'btn_titlebar_right' and method 'onClick'");
    // Although the id names a button, the field is cast to TextView, so the view in the layout
    // must be a TextView or a subclass, or binding fails here.
    target.btn_titlebar_right = finder.castView(view, R.id.btn_titlebar_right, "field 'btn_titlebar_right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_grade = finder.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_qrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    target.tv_id = finder.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.fl_container = finder.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", ViewGroup.class);
    // Back and join have no field on the activity; they are bound only for their click events.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_join, "method 'onClick'");
    joinView = view;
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
    // A null target means unbind already ran, so a second call throws instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.btn_titlebar_right = null;
    target.tv_name = null;
    target.tv_grade = null;
    target.tv_time = null;
    target.iv_qrcode = null;
    target.tv_id = null;
    target.iv_image = null;
    target.fl_container = null;

    // Each listener captures target, so it is removed before the saved view reference is dropped.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    joinView.setOnClickListener(null);
    joinView = null;

    this.target = null;
  }
}
