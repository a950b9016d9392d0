/*
 * Binds a UserDetailActivity to its layout. Eleven views found through the Finder are written into
 * the activity's fields. The left title bar button and the ll_lookdetail view route debounced
 * clicks to the activity's onClick. Those two click sources are held only in this object, so
 * unbind can remove their listeners after nulling the activity fields. unbind then clears target,
 * and a repeat call throws IllegalStateException.
 */
package com.rennevan.app.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

public class UserDetailActivityBinding<T extends UserDetailActivity> implements Unbinder {
  protected T target;

  private View titlebarLeftView;

  private View lookDetailView;

  public UserDetailActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.sv_container = finder.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_work_tip = finder.findRequiredViewAsType(source, R.id.tv_work_tip, "field 'tv_work_tip'", TextView.class);
    target.tv_work = finder.findRequiredViewAsType(source, R.id.tv_work, "field 'tv_work'", TextView.class);
    target.tv_works_tip = finder.findRequiredViewAsType(source, R.id.tv_works_tip, "field 'tv_works_tip'", TextView.class);
    target.tv_works = finder.findRequiredViewAsType(source, R.id.tv_works, "field 'tv_works'", TextView.class);
    target.iv_qrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    // tv_lookdetail is only stored as a field; the click listener is bound below to ll_lookdetail,
    // a separate id, not to this TextView.
    target.tv_lookdetail = finder.findRequiredViewAsType(source, R.id.tv_lookdetail, "field 'tv_lookdetail'", TextView.class);
    target.tv_level_name = finder.findRequiredViewAsType(source, R.id.tv_level_name, "field 'tv_level_name'", TextView.class);
    View view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    // Both listeners call the same onClick, so the activity has to branch on the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_lookdetail, "method 'onClick'");
    lookDetailView = view;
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
    // A repeated unbind fails here because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.sv_container = null;
    target.iv_image = null;
    target.tv_name = null;
    target.tv_work_tip = null;
    target.tv_work = null;
    target.tv_works_tip = null;
    target.tv_works = null;
    target.iv_qrcode = null;
    target.tv_lookdetail = null;
    target.tv_level_name = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // a released activity.
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;
    lookDetailView.setOnClickListener(null);
    lookDetailView = null;

    this.target = null;
  }
}
