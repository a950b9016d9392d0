/*
 * Binds a FeedIndexFragment's tab container, ViewPager and person image from source through the
 * Finder, and fails if any of the three ids is absent. unbind nulls the three fields and then the
 * target, so a second call throws IllegalStateException.
 */
package com.rennevan.app.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class FeedIndexFragmentViewBinding<T extends FeedIndexFragment> implements Unbinder {
  protected T target;

  public FeedIndexFragmentViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ll_tab_container = finder.findRequiredViewAsType(source, R.id.ll_tab_container, "field 'll_tab_container'", LinearLayout.class);
    target.vp_container = finder.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
    target.iv_person = finder.findRequiredViewAsType(source, R.id.iv_person, "field 'iv_person'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // None of these views has a listener, so nulling the fields is all the release needed.
    target.ll_tab_container = null;
    target.vp_container = null;
    target.iv_person = null;

    this.target = null;
  }
}
