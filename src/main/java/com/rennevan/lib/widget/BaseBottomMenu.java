/*
 * Shows a layout as a full-width dialog anchored to the bottom of the window. The constructor
 * inflates the layout, wires every clickable view in its tree to the listener and builds the
 * dialog. The listener can be set afterwards, because click and dismiss handlers read the field
 * only when they fire. show and dismiss are guarded by isShowing, and every close path reports
 * hide once through the dismiss listener.
 */
package com.rennevan.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A menu that slides up at the bottom of the screen. Every clickable view with an id in the
 * layout is an item: tapping it calls OnListener.itemClick(view), then closes the menu. A
 * clickable view without an id (a cancel button) only closes the menu.
 */
public class BaseBottomMenu {
    protected final Activity activity;
    protected final View contentView;
    private final Dialog dialog;
    private OnListener listener;

    public BaseBottomMenu(Activity activity, int layoutResId) {
        this.activity = activity;
        // Inflating with a null root drops the layout's own root layout params; the window's
        // setLayout below sets the width and height instead.
        contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        // Binding happens before the dialog exists. That is fine because the handlers only call
        // dismiss() when tapped, and by then the dialog field is set.
        bindItems(contentView);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the platform's input-method animation, so the menu slides up from the bottom edge
        // and back down.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        // Back key, outside touch and item taps all go through dismiss, so hide is reported for
        // every way the menu closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.hide();
                }
            }
        });
    }

    /**
     * Walks the view tree depth-first. A clickable ViewGroup gets a handler and its children are
     * still visited, so nested clickable views get their own handlers too.
     */
    private void bindItems(View view) {
        if (view.isClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && v.getId() != View.NO_ID) {
                        listener.itemClick(v);
                    }
                    // The menu closes after every tap, even with no listener set or when the view
                    // has no id.
                    dismiss();
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindItems(group.getChildAt(i));
            }
        }
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * parent is the view the menu belongs to; the menu itself is shown at the bottom of the window.
     */
    public void show(View parent) {
        // A second show() while the menu is open does nothing, so listener.show() is not repeated.
        if (!dialog.isShowing()) {
            dialog.show();
            if (listener != null) {
                listener.show();
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface OnListener {
        void show();

        void hide();

        void itemClick(View v);
    }
}
