/*
 * Mutable picker item: kind, source path, optional compressed-file path and upload key, each set
 * separately with no checks.
 */
package com.rennevan.app.entity;

import java.io.Serializable;

/**
 * Item of the photo picker. type: 1 resource, 2 local file, 3 URI, 4 the "add" placeholder.
 * value holds the uploaded key; empty means not uploaded yet.
 */
public class ImageInfo implements Serializable {

    /**
     * A new ImageInfo has type 0, which is none of the documented kinds, until setType is called.
     */
    private int type;
    private String path;
    /**
     * Starts as null rather than empty, so a not-uploaded check has to treat null and "" alike.
     */
    private String value;
    private String compressPath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
