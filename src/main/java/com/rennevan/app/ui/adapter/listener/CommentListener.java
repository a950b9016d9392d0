package com.rennevan.app.ui.adapter.listener;

import com.rennevan.app.entity.CommentInfo;

/**
 * Receives taps and long presses on a comment, together with its position in the list.
 */
public interface CommentListener {
    /**
     * 点击了评论
     */
    void onCommentClick(int position, CommentInfo commentInfo);

    /**
     * 长按了评论
     */
    void onCommentLongClick(int position, CommentInfo commentInfo);
}
