/*
 * Binds the two views of a FeedListFragment through the given Finder, the RecyclerView and the
 * pull-to-refresh frame, and clears both fields again on unbind.
 */
package com.rennevan.app.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.rennevan.app.R;

public class FeedListFragmentBinder<T extends FeedListFragment> implements Unbinder {
  protected T target;

  public FeedListFragmentBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.rlv_container = finder.findRequiredViewAsType(source, R.id.rlv_container, "field 'rlv_container'", RecyclerView.class);
    target.pfl_container = finder.findRequiredViewAsType(source, R.id.pfl_container, "field 'pfl_container'", PtrClassicFrameLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlv_container = null;
    target.pfl_container = null;

    this.target = null;
  }
}
