/*
 * Binds the topic-post screen to its target activity: title, a custom edit-text widget, a
 * container, a confirm button and a count text. Clicks on the confirm button and the title-bar
 * left button reach the target's single onClick through debouncing listeners. The constructor and
 * unbind must be called in that order, and unbind only once.
 */
package com.rennevan.app.ui.activity.feed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;
import com.rennevan.app.widget.MyEditTextView;

public class PostFeedByTopicActivityBinder<T extends PostFeedByTopicActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  private View titlebarLeftView;

  public PostFeedByTopicActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    // The input must be the app's MyEditTextView class; a plain EditText at this id fails the type
    // check and throws.
    target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", MyEditTextView.class);
    target.ll_container = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    // A single lookup gives both the Button field and the view that receives the listener.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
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
    // The null target left by a previous unbind is the only state that makes this call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_content = null;
    target.ll_container = null;
    target.btn_confirm = null;
    target.tv_count = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
