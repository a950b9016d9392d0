/*
 * Wires WebDetailActivity's WebView, progress bar and title text into its fields, and routes
 * clicks on the left title-bar button to target.onClick through a debouncing listener. The
 * constructor does all lookups and the listener setup. unbind undoes both: it nulls the fields,
 * detaches the listener and forgets the target. Calling unbind twice throws IllegalStateException.
 */
package com.rennevan.app.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class WebDetailActivityUnbinder<T extends WebDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener it set; nothing else reads it.
   */
  private View ibtnTitlebarLeft;

  /**
   * target is final because the anonymous listener below captures it.
   */
  public WebDetailActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.wv_container =
        finder.findRequiredViewAsType(source, R.id.wv_container, "field 'wv_container'", WebView.class);
    target.pb_progress =
        finder.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    View view;
    // The description names the method the click is bound to, and appears in the failure raised
    // when the id is absent.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    ibtnTitlebarLeft = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding to doClick.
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
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.wv_container = null;
    target.pb_progress = null;
    target.tv_titlebar_title = null;

    // The listener holds a reference to target, so removing it lets the activity be released even
    // if the button view outlives this binding.
    ibtnTitlebarLeft.setOnClickListener(null);
    ibtnTitlebarLeft = null;

    this.target = null;
  }
}
