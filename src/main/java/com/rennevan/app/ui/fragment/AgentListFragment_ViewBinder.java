/*
 * Connects ButterKnife to AgentListFragment: bind forwards to bindFragment, which wraps the
 * target, finder and source in a new AgentListFragmentViewBinding and returns it as the Unbinder.
 */
package com.rennevan.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AgentListFragment_ViewBinder implements ViewBinder<AgentListFragment> {
  @Override
  public Unbinder bind(Finder finder, AgentListFragment target, Object source) {
    return bindFragment(finder,
        target,
        source);
  }

  public Unbinder bindFragment(Finder finder,
      AgentListFragment target, Object source) {
    return new AgentListFragmentViewBinding<>(target,
        finder,
        source);
  }
}
