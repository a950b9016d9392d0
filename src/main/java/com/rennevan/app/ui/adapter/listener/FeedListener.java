/*
 * Callbacks for taps on a feed item, each given the item's list position and data; onFeedPraise
 * also passes an isPraise flag.
 */
package com.rennevan.app.ui.adapter.listener;

import com.rennevan.app.entity.FeedInfo;

public interface FeedListener {

    /**
     * 点击了Feed
     */
    void onLikeClick(int position, FeedInfo feedInfo);


    void onFeedPraise(int position, FeedInfo feedInfo, boolean isPraise);

    void onAuthorClick(int position, FeedInfo feedInfo);

    void onCommentClick(int position, FeedInfo feedInfo);

    void onFavorClick(int position, FeedInfo feedInfo);
}
