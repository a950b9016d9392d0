/*
 * Connects ButterKnife to AgentListByHighFragment: bind forwards to bindFragment, which wraps the
 * target fragment, the finder and the source in a new AgentListByHighFragmentViewBinding and
 * returns it as the Unbinder.
 */
package com.rennevan.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AgentListByHighFragment_ViewBinder implements
    ViewBinder<AgentListByHighFragment> {
  @Override
  public Unbinder bind(Finder finder, AgentListByHighFragment target, Object source) {
    return bindFragment(finder,
        target,
        source);
  }

  public Unbinder bindFragment(Finder finder,
      AgentListByHighFragment target, Object source) {
    return new AgentListByHighFragmentViewBinding<>(target,
        finder,
        source);
  }
}
