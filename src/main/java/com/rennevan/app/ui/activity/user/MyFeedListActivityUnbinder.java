/*
 * Binds a MyFeedListActivity's title bar, list and pull-to-refresh container to its fields and
 * routes clicks on the left title bar button to the activity's onClick. The constructor finds each
 * view by id through the Finder. unbind reverses each step: it nulls the fields, removes the
 * listener and clears target.
 */
package com.rennevan.app.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.rennevan.app.R;

public class MyFeedListActivityUnbinder<T extends MyFeedListActivity> implements Unbinder {
  protected T target;

  private View viewTitlebarLeft;

  public MyFeedListActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ibtn_titlebar_right = finder.findRequiredViewAsType(source, R.id.ibtn_titlebar_right, "field 'ibtn_titlebar_right'", ImageButton.class);
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.rlv_container = finder.findRequiredViewAsType(source, R.id.rlv_container, "field 'rlv_container'", RecyclerView.class);
    target.pfl_container = finder.findRequiredViewAsType(source, R.id.pfl_container, "field 'pfl_container'", PtrClassicFrameLayout.class);
    // findRequiredView throws with this description if the layout has no such id.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    viewTitlebarLeft = view;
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
    // Once target is null, a repeated unbind fails here rather than dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibtn_titlebar_right = null;
    target.tv_titlebar_title = null;
    target.rlv_container = null;
    target.pfl_container = null;

    // Removes the debouncing listener, which captures target, before dropping the view reference.
    viewTitlebarLeft.setOnClickListener(null);
    viewTitlebarLeft = null;

    this.target = null;
  }
}
