/*
 * Comment data for a feed, including who it replies to and its like state. Every value is a
 * string, counts included.
 */
package com.rennevan.app.entity;

import java.io.Serializable;

/**
 * Comment on a feed. Serializable because FeedInfo carries lists of it in Intents.
 */
public class CommentInfo implements Serializable {

    /**
     * Only is_like and like_nums have setters, so the like state of a comment already on screen
     * can be changed in place while all other fields stay read-only.
     */
    private String id;
    private String user_id;
    private String username;
    private String avator;
    private String content;
    private String create_time;
    private String position;
    private String to_user_id;
    private String to_username;
    /**
     * Kept as strings: a caller toggling a like has to parse like_nums, change it and write it
     * back as text, and a null or non-numeric value would make Integer.parseInt throw.
     */
    private String is_like;
    private String like_nums;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvator() {
        return avator;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPosition() {
        return position;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getTo_username() {
        return to_username;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getLike_nums() {
        return like_nums;
    }

    public void setLike_nums(String like_nums) {
        this.like_nums = like_nums;
    }
}
