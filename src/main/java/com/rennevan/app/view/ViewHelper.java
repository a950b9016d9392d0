/*
 * Static helpers for tab labels, animated text size and indicator dots. createIndicators and
 * selectIndicator share the selected position through the container's tag, so createIndicators
 * must run on a container before selectIndicator is called.
 */
package com.rennevan.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevan.app.R;

public class ViewHelper {
    /**
     * 标签布局
     *
     * @param context   上下文
     * @param textView  标签
     * @param isCurrent 是否选中
     */
    public static void applyTabStyle(Context context, TextView textView, boolean isCurrent) {
        // Stores the state as the string "1" or "0", so anything reading it back must compare
        // strings.
        textView.setTag(isCurrent ? "1" : "0");
        textView.setBackgroundColor(context.getResources().getColor(isCurrent ? R.color.com_title : R.color.com_line));
        textView.setTextColor(isCurrent ? Color.WHITE : context.getResources().getColor(R.color.com_desc));
    }


    /**
     * 字体大小动画
     */
    public static void animateTextSize(final TextView textView, float startSize, float endSize) {
        // Sizes are in pixels, since each frame applies them with COMPLEX_UNIT_PX. The animator is
        // not returned, so it cannot be cancelled from outside.
        ValueAnimator textSizeAnimator = ValueAnimator.ofFloat(startSize, endSize);
        textSizeAnimator.setDuration(200);
        textSizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float textSizeValue = (float) animation.getAnimatedValue();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue);
            }
        });
        textSizeAnimator.start();
    }

    /**
     * 选择小圆点
     *
     * @param container 组合布局
     * @param position  当前位置
     */
    public static void selectIndicator(ViewGroup container, int position) {
        // Goes through toString, so both an Integer tag and a numeric String tag work. A missing
        // tag throws NullPointerException and non-digits throw NumberFormatException.
        int lastPosition = Integer.valueOf(container.getTag().toString());
        // getChildAt returns null outside the child range, so an old or new position out of range
        // is skipped instead of failing.
        if (container.getChildAt(lastPosition) != null) {
            ((ImageView) container.getChildAt(lastPosition)).setImageResource(R.drawable.icon_point_unseleted);
        }
        if (container.getChildAt(position) != null) {
            ((ImageView) container.getChildAt(position)).setImageResource(R.drawable.icon_point_selected);
        }
        container.setTag(position);
    }

    /**
     * 初始化小圆点
     *
     * @param context   上下文
     * @param params    布局参数
     * @param position  当前位置
     * @param count     总个数
     * @param container 组合布局
     */
    public static void createIndicators(Context context, LinearLayout.LayoutParams params, int position, int count, ViewGroup container) {
        // Appends count dots without removing existing children, all sharing the one params
        // object; a count of 0 adds nothing but still stores the position in the tag.
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(context);
            pointView.setScaleType(ImageView.ScaleType.FIT_XY);
            pointView.setLayoutParams(params);
            if (i == position) {
                pointView.setImageResource(R.drawable.icon_point_selected);
            } else {
                pointView.setImageResource(R.drawable.icon_point_unseleted);
            }
            container.addView(pointView);
        }
        container.setTag(position);
    }
}
