/*
 * Finds the comment-list screen's views in a source object through a Finder and stores them in the
 * target activity's fields. It also routes clicks on the comment box, the title-bar left button,
 * the send button and the expression icon to the target's single onClick. The constructor binds
 * everything in one pass, and unbind undoes it. unbind can run only once, because the target is
 * cleared last and checked first.
 */
package com.rennevan.app.ui.activity.feed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.rennevan.app.R;

public class CommentListActivityBinder<T extends CommentListActivity> implements Unbinder {
  /**
   * Held until unbind; a null here is what marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Each view that gets a click listener is kept in its own private field, apart from the target's
   * fields, so unbind can detach the listener even where the target holds no field for that view.
   */
  private View etContentView;

  private View titlebarLeftView;

  private View sendView;

  private View expressionView;

  /**
   * Every lookup is required. If an id is missing from source, or a view is not of the requested
   * class, the Finder throws, and the error quotes the description string. A layout mismatch
   * therefore fails here instead of becoming a null later.
   */
  public CommentListActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_titlebar_title = finder.findRequiredViewAsType(source, R.id.tv_titlebar_title, "field 'tv_titlebar_title'", TextView.class);
    target.rlv_container = finder.findRequiredViewAsType(source, R.id.rlv_container, "field 'rlv_container'", RecyclerView.class);
    target.pfl_container = finder.findRequiredViewAsType(source, R.id.pfl_container, "field 'pfl_container'", PtrClassicFrameLayout.class);
    target.ll_face_container = finder.findRequiredViewAsType(source, R.id.ll_face_container, "field 'll_face_container'", LinearLayout.class);
    target.vp_face_container = finder.findRequiredViewAsType(source, R.id.vp_face_container, "field 'vp_face_container'", ViewPager.class);
    target.ll_face_selectflag = finder.findRequiredViewAsType(source, R.id.ll_face_selectflag, "field 'll_face_selectflag'", LinearLayout.class);
    // One lookup serves both the field and the click handler: findRequiredView returns a plain
    // View, and castView then checks that it is an EditText.
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onClick'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    etContentView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled. All four listeners call the same target.onClick and pass the clicked View, which is
    // what lets the handler tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_commentcontainer = finder.findRequiredViewAsType(source, R.id.ll_commentcontainer, "field 'll_commentcontainer'", ViewGroup.class);
    target.ll_edit_container = finder.findRequiredViewAsType(source, R.id.ll_edit_container, "field 'll_edit_container'", LinearLayout.class);
    target.ll_container = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Bound for its click only, so no target field receives it.
    view = finder.findRequiredView(source, R.id.ibtn_titlebar_left, "method 'onClick'");
    titlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_expression, "method 'onClick'");
    expressionView = view;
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
    // A second call fails here instead of dereferencing the view fields that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_titlebar_title = null;
    target.rlv_container = null;
    target.pfl_container = null;
    target.ll_face_container = null;
    target.vp_face_container = null;
    target.ll_face_selectflag = null;
    target.et_content = null;
    target.ll_commentcontainer = null;
    target.ll_edit_container = null;
    target.ll_container = null;
    target.tv_title = null;

    // Detaching the listener removes the view's reference to the anonymous listener, which
    // captures target.
    etContentView.setOnClickListener(null);
    etContentView = null;
    titlebarLeftView.setOnClickListener(null);
    titlebarLeftView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    expressionView.setOnClickListener(null);
    expressionView = null;

    // Cleared last, so the null check at the top cannot pass while teardown is still in progress.
    this.target = null;
  }
}
