/*
 * Connects a MyIndexActivity to its layout. The constructor looks up each required view through
 * the Finder and stores seven of them in the activity's fields. It also routes clicks on seven
 * views to the activity's single onClick method through debouncing listeners. The views that carry
 * listeners are also kept in this object's own fields, so unbind can detach their listeners later.
 * unbind may run only once, because it clears target, and a second call throws
 * IllegalStateException.
 */
package com.rennevan.app.ui.activity.user;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

public class MyIndexActivityBinding<T extends MyIndexActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how unbind detects a repeated
   * call.
   */
  protected T target;

  /**
   * Held only so unbind can remove its listener; the same view is also stored in
   * target.ibtn_titlebar_right, which unbind clears separately.
   */
  private View titlebarRightView;

  private View titlebarLeftView;

  private View exitView;

  private View myFeedView;

  private View myCollectionView;

  private View settingView;

  private View feedbackView;

  public MyIndexActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    // The right title bar button is both a field and a click source, so it is found once and then
    // cast, and the same View object serves both roles.
    View view = finder.findRequiredView(source, R.id.ibtn_titlebar_right, "field 'ibtn_titlebar_right' and method 'onClick'");
    target.ibtn_titlebar_right = finder.castView(view, R.id.ibtn_titlebar_right, "field 'ibtn_titlebar_right'", ImageButton.class);
    titlebarRightView = view;
    // Every listener here forwards to the same onClick, so the activity has to tell the views
    // apart by the id of v; the debouncing listener drops clicks that follow another too closely,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_grade = finder.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", TextView.class);
    target.tv_id = finder.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.iv_qrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    // The left title bar button has no field in the activity, so only its listener is set and the
    // View is kept here for unbind.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_myfeed, "method 'onClick'");
    myFeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_mycollection, "method 'onClick'");
    myCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_feedback, "method 'onClick'");
    feedbackView = view;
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
    // A second unbind fails here before any field is touched, since target was nulled by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.ibtn_titlebar_right = null;
    target.iv_image = null;
    target.tv_name = null;
    target.tv_grade = null;
    target.tv_id = null;
    target.iv_qrcode = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity even if they outlive it.
    titlebarRightView.setOnClickListener(null);
    titlebarRightView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    myFeedView.setOnClickListener(null);
    myFeedView = null;
    myCollectionView.setOnClickListener(null);
    myCollectionView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // Cleared last so the guard above trips on any further call.
    this.target = null;
  }
}
