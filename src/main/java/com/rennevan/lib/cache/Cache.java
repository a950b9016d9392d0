/*
 * Plain holder that pairs a cached string with the Date it was saved, so a reader can judge its
 * age. The no-argument constructor leaves both fields null.
 */
package com.rennevan.lib.cache;

import java.util.Date;

/**
 * A FileCache entry: the cached text and when it was saved.
 */
public class Cache {
    private String content;
    private Date date;

    public Cache() {
    }

    public Cache(String content, Date date) {
        this.content = content;
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
