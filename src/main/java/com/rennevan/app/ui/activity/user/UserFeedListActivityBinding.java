/*
 * Binds a UserFeedListActivity to its layout. Five views, including the RecyclerView, the
 * PtrClassicFrameLayout and the no-data image, are written into the activity's fields. Only the
 * left title bar button gets a debounced click listener, and it calls the activity's onClick.
 * unbind nulls those fields, detaches that one listener and clears target; a second call throws
 * IllegalStateException.
 */
package com.rennevan.app.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.rennevan.app.R;

public class UserFeedListActivityBinding<T extends UserFeedListActivity> implements Unbinder {
  protected T target;

  private View titlebarLeftView;

  public UserFeedListActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The right title bar button is bound as a field only; no click listener is set on it in this
    // class.
    target.ibtn_titlebar_right = finder.findRequiredViewAsType(source, R.id.ibtn_titlebar_right, "field 'ibtn_titlebar_right'", ImageButton.class);
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.rlv_container = finder.findRequiredViewAsType(source, R.id.rlv_container, "field 'rlv_container'", RecyclerView.class);
    target.pfl_container = finder.findRequiredViewAsType(source, R.id.pfl_container, "field 'pfl_container'", PtrClassicFrameLayout.class);
    target.iv_nodata = finder.findRequiredViewAsType(source, R.id.iv_nodata, "field 'iv_nodata'", ImageView.class);
    View view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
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
    // target is null only after an earlier unbind, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibtn_titlebar_right = null;
    target.tv_titlebar_title = null;
    target.rlv_container = null;
    target.pfl_container = null;
    target.iv_nodata = null;

    // The listener is detached before the reference is dropped, so the button stops calling into
    // the activity.
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;

    this.target = null;
  }
}
