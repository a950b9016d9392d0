/*
 * Binds the image-post screen. It assigns the title, the input, the count text, the arrow image,
 * the container and three text views used as buttons to the target's fields. It routes clicks on
 * those three buttons and the title-bar left button to the target's single onClick, with
 * debouncing listeners. unbind clears fields, then listeners, then the target, and it works once
 * only.
 */
package com.rennevan.app.ui.activity.feed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class PostFeedByImageActivityBinder<T extends PostFeedByImageActivity> implements Unbinder {
  protected T target;

  private View typeView;

  private View type2View;

  private View confirmView;

  private View titlebarLeftView;

  public PostFeedByImageActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // Although the id and field are named as buttons, the view only has to pass castView as a
    // TextView. A Button would pass too, since Button extends TextView.
    view = finder.findRequiredView(source, R.id.btn_type, "field 'btn_type' and method 'onClick'");
    target.btn_type = finder.castView(view, R.id.btn_type, "field 'btn_type'", TextView.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The arrow is looked up for display only; no click is bound to it.
    target.iv_arrow = finder.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_type2, "field 'btn_type2' and method 'onClick'");
    target.btn_type2 = finder.castView(view, R.id.btn_type2, "field 'btn_type2'", TextView.class);
    type2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm view here is cast to TextView, unlike the Button cast used for btn_confirm on
    // the title and topic post screens.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_container = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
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
    // Guards against double teardown; nothing below is null-checked individually.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_content = null;
    target.tv_count = null;
    target.btn_type = null;
    target.iv_arrow = null;
    target.btn_type2 = null;
    target.btn_confirm = null;
    target.ll_container = null;

    // Four listener holders, matching the four click bindings in the constructor. A new click
    // binding needs a holder cleared here too.
    typeView.setOnClickListener(null);
    typeView = null;
    type2View.setOnClickListener(null);
    type2View = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
