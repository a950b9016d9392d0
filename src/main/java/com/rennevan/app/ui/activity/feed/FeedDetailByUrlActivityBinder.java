/*
 * Binds the screen that shows a feed in a WebView. It fills five target fields and attaches
 * debouncing click listeners to the collection, like, back, share and comment-list views. Every
 * listener forwards to the target's single onClick. unbind clears the fields and listeners in that
 * order and then the target, and it rejects a second call.
 */
package com.rennevan.app.ui.activity.feed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rennevan.app.R;

public class FeedDetailByUrlActivityBinder<T extends FeedDetailByUrlActivity> implements Unbinder {
  protected T target;

  private View collectionView;

  private View likeView;

  private View backView;

  private View shareView;

  private View commentListView;

  public FeedDetailByUrlActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The web view and progress bar are only looked up and assigned; no listener is attached to
    // them.
    target.wv_container = finder.findRequiredViewAsType(source, R.id.wv_container, "field 'wv_container'", WebView.class);
    target.pb_progress = finder.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
    // The collection and like buttons are stored as ImageButton fields and also clicked. The
    // private copies exist so unbind can remove their listeners.
    view = finder.findRequiredView(source, R.id.ibtn_collection, "field 'ibtn_collection' and method 'onClick'");
    target.ibtn_collection = finder.castView(view, R.id.ibtn_collection, "field 'ibtn_collection'", ImageButton.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_like, "field 'ibtn_like' and method 'onClick'");
    target.ibtn_like = finder.castView(view, R.id.ibtn_like, "field 'ibtn_like'", ImageButton.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_container = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    // Back, share and the comment-list text are bound for clicks alone. Nothing on the target
    // refers to them, but the binder's fields do until unbind.
    view = finder.findRequiredView(source, R.id.ibtn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commentlist, "method 'onClick'");
    commentListView = view;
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
    // The target is checked before use, because the fields below are already null after a first
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wv_container = null;
    target.pb_progress = null;
    target.ibtn_collection = null;
    target.ibtn_like = null;
    target.ll_container = null;

    // Removing each listener drops its captured target reference; the view fields are then nulled
    // so the binder also lets go of the views.
    collectionView.setOnClickListener(null);
    collectionView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentListView.setOnClickListener(null);
    commentListView = null;

    this.target = null;
  }
}
