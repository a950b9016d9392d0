/*
 * Plain holder of the display's width and height in pixels and its density. ScreenUtil builds it
 * once, and AppCore.getScreen shares it.
 */
package com.rennevan.lib.entity;

/**
 * Display metrics, filled by ScreenUtil.getScreen.
 */
public class Screen {
    /**
     * Pixel sizes, not dp; dividing by density gives dp.
     */
    private int widthPixels;
    private int heightPixels;
    private float density;

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
