/*
 * Connects ButterKnife to AgentFragment: bind forwards to bindFragment, which wraps the target,
 * finder and source in a new AgentFragmentViewBinding and returns it as the Unbinder.
 */
package com.rennevan.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AgentFragment_ViewBinder implements ViewBinder<AgentFragment> {
  @Override
  public Unbinder bind(Finder finder, AgentFragment target, Object source) {
    return bindFragment(finder,
        target,
        source);
  }

  public Unbinder bindFragment(Finder finder,
      AgentFragment target, Object source) {
    return new AgentFragmentViewBinding<>(target,
        finder,
        source);
  }
}
