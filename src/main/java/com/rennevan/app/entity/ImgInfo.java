/*
 * Read-only image record of URL, width and height, all strings.
 */
package com.rennevan.app.entity;

import java.io.Serializable;

/**
 * Image attached to a feed; width and height are numeric strings.
 */
public class ImgInfo implements Serializable {

    private String img_url;
    /**
     * Callers must parse width and height, and a null or non-numeric value makes parsing fail.
     */
    private String img_width;
    private String img_height;

    public String getImg_url() {
        return img_url;
    }

    public String getImg_width() {
        return img_width;
    }

    public String getImg_height() {
        return img_height;
    }
}
