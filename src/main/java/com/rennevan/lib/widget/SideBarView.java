/*
 * Draws 27 index letters stacked in equal-height cells and turns touches into letter picks. A
 * touch's y position is mapped to a cell index. When the index changes, the listener gets the
 * letter, the optional tip TextView shows it and the view redraws with that letter highlighted.
 * Lifting or cancelling the touch clears the highlight and hides the tip.
 */
package com.rennevan.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z and "#" index bar. Touching or dragging over a letter reports it to the listener
 * and shows it in the tip TextView, which is hidden again when the touch ends.
 */
public class SideBarView extends View {
    /**
     * The array order is the top-to-bottom drawing order, and each index maps both to a cell and
     * to the letter reported for it.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted; it is the state between touches.
     */
    private int selected = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal slice of the height: a 540 px view gives 540 / 27 = 20 px per
        // cell.
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Text is 70% of the cell height but capped at 80% of the width, so letters fit a narrow
        // bar. For 20 px cells in a 30 px wide bar, min(14, 24) gives a 14 px text size.
        paint.setTextSize(Math.min(cellHeight * 0.7f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3399FF") : Color.GRAY);
            paint.setFakeBoldText(i == selected);
            // ascent() is negative, so the cell top plus (cellHeight - ascent - descent) / 2
            // centers the glyph vertically in its cell.
            float baseline = cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For y = 100 in a 540 px view, 100 / 540 * 27 is 5.0, giving "F". A y past the bottom
        // gives 27 or more and is ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The listener fires only when the finger moves into a different cell; repeated
                // moves inside one cell report nothing.
                if (index != selected && index >= 0 && index < LETTERS.length) {
                    selected = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
