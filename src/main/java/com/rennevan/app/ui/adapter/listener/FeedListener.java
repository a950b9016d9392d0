package com.rennevan.app.ui.adapter.listener;

import com.rennevan.app.entity.FeedInfo;

/**
 * Actions on one feed item. Each call passes the item's position and its FeedInfo.
 */
public interface FeedListener {

    /**
     * 点击了Feed
     */
    void onFeedClick(int position, FeedInfo feedInfo);


    void onFeedPraise(int position, FeedInfo feedInfo, boolean isPraise);

    void onFeedComment(int position, FeedInfo feedInfo);

    void onFeedShare(int position, FeedInfo feedInfo);

    void onFeedDelete(int position, FeedInfo feedInfo);
}
