/*
 * Connects an EditInfoActivity's views to its fields and sends clicks on three views to the
 * activity's single onClick, then undoes all of it in unbind. The constructor looks each view up
 * by resource id through the Finder. The three clickable views are also kept in fields here,
 * because unbind needs them to remove their listeners. unbind works only once: it clears target,
 * and a second call throws.
 */
package com.rennevan.app.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

public class EditInfoActivityUnbinder<T extends EditInfoActivity> implements Unbinder {
  protected T target;

  private View viewTitlebarLeft;

  private View viewConfirm;

  private View viewImgContainer;

  public EditInfoActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent from the
    // layout or the view has another type.
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    target.iv_addimg = finder.findRequiredViewAsType(source, R.id.iv_addimg, "field 'iv_addimg'", ImageView.class);
    target.fl_container = finder.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
    target.et_name = finder.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    viewTitlebarLeft = view;
    // All three listeners call the same onClick with the clicked view, so the activity has to tell
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_img_container, "method 'onClick'");
    viewImgContainer = view;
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
    // A null target means unbind already ran; the second call fails here instead of touching
    // fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.iv_image = null;
    target.iv_addimg = null;
    target.fl_container = null;
    target.et_name = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views stop
    // referencing the activity.
    viewTitlebarLeft.setOnClickListener(null);
    viewTitlebarLeft = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewImgContainer.setOnClickListener(null);
    viewImgContainer = null;

    this.target = null;
  }
}
