/*
 * Wraps one emoji string per panel cell, plus one shared DELETE instance that the panels tell
 * apart by its text.
 */
package com.rennevan.app.emoji;

/**
 * One cell of the emoji panel: the emoji text inserted into the input.
 */
public class Emojicon {

    /**
     * The backspace cell. The panels compare getEmoji() with "delete_expression" to find it.
     */
    public static final Emojicon DELETE = new Emojicon("delete_expression");

    /**
     * Set once and never changed; null is not rejected.
     */
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
