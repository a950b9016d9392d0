/*
 * Measures from explicit sizes when set, otherwise from the parent's constraints, and never calls
 * VideoView's own measuring.
 */
package com.rennevan.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills its parent instead of keeping the video's aspect ratio. A size set with
 * setVideoWidth/setVideoHeight (e.g. by a zoom animation) overrides that on the next layout.
 */
public class FullVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 gives the spec size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED; e.g. a 1080 px exact width yields 1080. A stored size above 0 wins; 0 or
        // less falls back.
        int width = videoWidth > 0 ? videoWidth : getDefaultSize(0, widthMeasureSpec);
        int height = videoHeight > 0 ? videoHeight : getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
