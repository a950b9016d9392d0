/*
 * Binds the activity's views and clicks by returning a new PostFeedByTopicActivityBinder for the
 * target, finder and source it is given.
 */
package com.rennevan.app.ui.activity.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PostFeedByTopicActivity_ViewBinder implements ViewBinder<PostFeedByTopicActivity> {
  @Override
  public Unbinder bind(Finder finder, PostFeedByTopicActivity target, Object source) {
    return new PostFeedByTopicActivityBinder<>(target, finder, source);
  }
}
