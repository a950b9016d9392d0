/*
 * Binds FeedbackActivity's title, content, email, counter and send-button fields by id. It
 * attaches debounced listeners to the send and back buttons, and both forward to the activity's
 * onClick. unbind nulls those fields, detaches both listeners and clears the target, and it throws
 * IllegalStateException if it has already run.
 */
package com.rennevan.app.ui.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class FeedbackActivityUnbinder<T extends FeedbackActivity> implements Unbinder {
  protected T target;
  
  private View sendView;
  
  private View titlebarLeftView;
  
  public FeedbackActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;
    
    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.et_content = finder.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_email = finder.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // The send button is looked up once and used twice: it is cast to Button for the activity's
    // btn_send field and kept as sendView for its click listener.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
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
    // A null target means unbind has already run and the view fields are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.et_content = null;
    target.et_email = null;
    target.tv_count = null;
    target.btn_send = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    sendView.setOnClickListener(null);
    sendView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
