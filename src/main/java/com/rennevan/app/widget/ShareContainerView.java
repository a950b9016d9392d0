/*
 * Lays out ten children as two rows of five equal columns, with children 0-4 on top and 5-9
 * beneath. Child 0 sets the column width and the top row height, and child 5 sets the bottom row
 * height. The space left after five widths is split into six equal gaps, so the view needs at
 * least ten children.
 */
package com.rennevan.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ShareContainerView extends ViewGroup {
    public ShareContainerView(Context context) {
        super(context);
    }

    public ShareContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // 测量子元素
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // AT_MOST width reports 0; UNSPECIFIED keeps the default size from above.
        width = (widthSpecMode == MeasureSpec.EXACTLY) ? widthSpecSize : (widthSpecMode == MeasureSpec.AT_MOST ? 0 : width);
        // wrap_content时高度为两行子元素的高度加上下内边距
        height = (heightSpecMode == MeasureSpec.EXACTLY) ? heightSpecSize : (heightSpecMode == MeasureSpec.AT_MOST ? getChildAt(0).getMeasuredHeight() + getChildAt(5).getMeasuredHeight() + getPaddingTop() + getPaddingBottom() : height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 排列子元素
        int containerW = getMeasuredWidth();
        int viewW = getChildAt(0).getMeasuredWidth();
        int viewH = getChildAt(0).getMeasuredHeight();
        int viewH2 = getChildAt(5).getMeasuredHeight();

        // Gaps ignore left and right padding; width 1080 and child width 180 give (1080 - 900) / 6
        // = 30, so columns start at 30, 240, 450, 660 and 870 and the last ends 30 px from the
        // edge.
        int padding = (int) ((containerW - viewW * 5) / 6f);
        for (int column = 0; column < 5; column++) {
            int left = padding + column * (padding + viewW);
            getChildAt(column).layout(left, getPaddingTop(), left + viewW, getPaddingTop() + viewH);
            // The bottom row starts right under the top row's height and ignores each child's own
            // measured size.
            getChildAt(column + 5).layout(left, getPaddingTop() + viewH, left + viewW, getPaddingTop() + viewH + viewH2);
        }
    }
}
