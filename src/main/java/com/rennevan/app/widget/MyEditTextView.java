/*
 * EditText that asks a listener for a caret position after every selection change and moves the
 * caret there. With no listener set, selection behaves as in AppCompatEditText.
 */
package com.rennevan.app.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText that lets a listener move the caret whenever the selection changes.
 */
public class MyEditTextView extends AppCompatEditText {

    private OnSelectionListener onSelectionListener;

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
        this.onSelectionListener = onSelectionListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (onSelectionListener != null) {
            // The listener sees the new range and returns where the caret must go; any negative
            // value leaves the selection alone.
            int position = onSelectionListener.change(selStart, selEnd);
            if (position >= 0) {
                // Clamped to the text length so setSelection never gets an out-of-range index:
                // with 5 characters, a returned 9 becomes 5.
                position = Math.min(position, length());
                // Setting the caret where it already is would call back here endlessly.
                if (position != selStart || position != selEnd) {
                    // setSelection(int) sets both ends, so a range selection collapses to a single
                    // caret here.
                    setSelection(position);
                }
            }
        }
    }

    public interface OnSelectionListener {
        /**
         * @return the caret position to force, or -1 to keep the selection
         */
        int change(int selStart, int selEnd);
    }
}
