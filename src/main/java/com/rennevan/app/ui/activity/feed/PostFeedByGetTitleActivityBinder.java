/*
 * Binds a screen with a title, one text input and a confirm button to its target activity. Clicks
 * on the confirm button and the title-bar left button both go to the target's single onClick
 * through debouncing listeners. unbind reverses this once and throws if called again.
 */
package com.rennevan.app.ui.activity.feed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class PostFeedByGetTitleActivityBinder<T extends PostFeedByGetTitleActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  private View titlebarLeftView;

  public PostFeedByGetTitleActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    // The confirm button is needed both as a Button field and as a click source, so a single
    // lookup feeds castView and the listener.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
    target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The left title-bar button is kept only in the binder, for listener removal.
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
    // The first unbind nulls target at the end, so any later call ends here with an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_content = null;
    target.btn_confirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
