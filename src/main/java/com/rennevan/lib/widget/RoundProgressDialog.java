/*
 * Builds a progress dialog in code: a vertical layout with a spinner above a message, on a
 * translucent black rounded background, inside a transparent title-less window. Instances come
 * only from getInstance, which sets the message, whether back cancels it and the cancel listener.
 * An outside touch never closes the dialog.
 */
package com.rennevan.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small rounded box with a spinner and an optional message. It never closes on an outside touch.
 */
public class RoundProgressDialog extends Dialog {
    private final TextView messageView;

    /**
     * Private, so callers always go through getInstance, which applies the message and cancel
     * settings.
     */
    private RoundProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density. At density 2.0 the padding is 32 px, the message gap
        // is 16 px and the corner radius is 16 px.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // 0xCC000000 is black with alpha 0xCC, roughly 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(messageView);

        setContentView(layout);
        // The transparent window background leaves only the rounded layout visible, with no
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each call builds a new dialog; nothing is cached between calls despite the name.
     */
    public static RoundProgressDialog getInstance(Context context, String msg, boolean cancelable,
                                                  DialogInterface.OnCancelListener cancelListener) {
        RoundProgressDialog dialog = new RoundProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Whether the back key cancels the dialog.
     */
    public static void setCancel(RoundProgressDialog dialog, boolean cancelable) {
        // Static wrapper around setCancelable for a dialog the caller already holds.
        dialog.setCancelable(cancelable);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
        // A null or empty message hides the TextView with GONE, so the box shrinks to just the
        // spinner with no blank gap.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
