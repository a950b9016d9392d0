/*
 * Holds only the id of the created feed, as a string.
 */
package com.rennevan.app.entity;

/**
 * Reply data of a feed post: the new feed's id.
 */
public class PostFeedResult {

    private String feed_id;

    public String getFeed_id() {
        return feed_id;
    }
}
