/*
 * Looks up the views of an AgentFragment layout through the given ButterKnife Finder and stores
 * them in the fragment's fields. It also sends clicks on the three agent text views to the
 * fragment's onClick. The constructor does all the binding. unbind clears the fragment's fields
 * and the click listeners, and it may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.rennevan.app.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;
import com.rennevan.lib.widget.SideBarView;

public class AgentFragmentViewBinding<T extends AgentFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener, because the target's own field has already been
   * nulled by then.
   */
  private View tvAgent1View;

  private View tvAgent2View;

  private View tvAgent3View;

  public AgentFragmentViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View tvAgent1;
    View tvAgent2;
    View tvAgent3;
    // findRequiredView fails if the id is absent from source, and the description string names the
    // field and method in that failure's message.
    tvAgent1 = finder.findRequiredView(source, R.id.tv_agent_1, "field 'tv_agent_1' and method 'onClick'");
    target.tv_agent_1 = finder.castView(tvAgent1, R.id.tv_agent_1, "field 'tv_agent_1'", TextView.class);
    tvAgent1View = tvAgent1;
    // All three views share target.onClick, which can tell them apart by the view passed in.
    // DebouncingOnClickListener filters out repeated rapid clicks.
    tvAgent1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    tvAgent2 = finder.findRequiredView(source, R.id.tv_agent_2, "field 'tv_agent_2' and method 'onClick'");
    target.tv_agent_2 = finder.castView(tvAgent2, R.id.tv_agent_2, "field 'tv_agent_2'", TextView.class);
    tvAgent2View = tvAgent2;
    tvAgent2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    tvAgent3 = finder.findRequiredView(source, R.id.tv_agent_3, "field 'tv_agent_3' and method 'onClick'");
    target.tv_agent_3 = finder.castView(tvAgent3, R.id.tv_agent_3, "field 'tv_agent_3'", TextView.class);
    tvAgent3View = tvAgent3;
    tvAgent3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These three views get no listeners, so unbind only has to null their fields.
    target.vp_container = finder.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
    target.tv_letter_tip = finder.findRequiredViewAsType(source, R.id.tv_letter_tip, "field 'tv_letter_tip'", TextView.class);
    target.sbv_container = finder.findRequiredViewAsType(source, R.id.sbv_container, "field 'sbv_container'", SideBarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_agent_1 = null;
    target.tv_agent_2 = null;
    target.tv_agent_3 = null;
    target.vp_container = null;
    target.tv_letter_tip = null;
    target.sbv_container = null;

    tvAgent1View.setOnClickListener(null);
    tvAgent1View = null;
    tvAgent2View.setOnClickListener(null);
    tvAgent2View = null;
    tvAgent3View.setOnClickListener(null);
    tvAgent3View = null;

    this.target = null;
  }
}
