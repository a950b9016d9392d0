package com.rennevan.app.ui.adapter.listener;

import com.rennevan.app.entity.CommentInfo;

/**
 * Receives taps on a comment's like views and on its author, together with its position in the list.
 */
public interface CommentListener {
    /**
     * 点击了评论
     */
    void onLikeClick(int position, CommentInfo commentInfo);

    /**
     * 长按了评论
     */
    void onUserClick(int position, CommentInfo commentInfo);
}
