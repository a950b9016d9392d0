/*
 * Builds a BaseBottomMenu from the menu_delete layout for the given activity.
 */
package com.rennevan.app.widget;

import android.app.Activity;

import com.rennevan.app.R;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * Bottom menu with "delete" (R.id.btn_delete) and cancel.
 */
public class MenuDeleteDialog extends BaseBottomMenu {

    public MenuDeleteDialog(Activity activity) {
        super(activity, R.layout.menu_delete);
    }
}
