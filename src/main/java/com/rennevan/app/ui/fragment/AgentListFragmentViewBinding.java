/*
 * Binds the gv_container GridView of an AgentListFragment from source through the Finder, failing
 * if the id is absent. unbind nulls the field and the target, and it throws IllegalStateException
 * if called twice.
 */
package com.rennevan.app.ui.fragment;

import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class AgentListFragmentViewBinding<T extends AgentListFragment> implements Unbinder {
  protected T target;

  public AgentListFragmentViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.gv_container = finder.findRequiredViewAsType(source, R.id.gv_container, "field 'gv_container'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gv_container = null;

    this.target = null;
  }
}
