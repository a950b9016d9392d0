/*
 * Binds the vp_container ViewPager of an AgentListByHighFragment from source through the Finder,
 * failing if the id is absent. unbind nulls that field and the target, and it throws
 * IllegalStateException if called a second time.
 */
package com.rennevan.app.ui.fragment;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class AgentListByHighFragmentViewBinding<T extends AgentListByHighFragment> implements Unbinder {
  protected T target;

  public AgentListByHighFragmentViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.vp_container = finder.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vp_container = null;

    this.target = null;
  }
}
