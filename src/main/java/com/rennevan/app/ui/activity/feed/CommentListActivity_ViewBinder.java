/*
 * Gives ButterKnife a ViewBinder for CommentListActivity. bind forwards to the typed method, which
 * constructs a CommentListActivityBinder from target, finder and source and returns it as the
 * Unbinder the caller keeps.
 */
package com.rennevan.app.ui.activity.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentListActivity_ViewBinder implements ViewBinder<CommentListActivity> {
  @Override
  public Unbinder bind(Finder finder, CommentListActivity target, Object source) {
    return bindCommentListActivity(finder, target, source);
  }

  /** Simpler version of {@link #bind} that does not do the cast. */
  public Unbinder bindCommentListActivity(Finder finder, CommentListActivity target, Object source) {
    return new CommentListActivityBinder<CommentListActivity>(target, finder, source);
  }
}
