/*
 * Builds a BaseBottomMenu from the menu_photo_delete layout for the given activity.
 */
package com.rennevan.app.widget;

import android.app.Activity;

import com.rennevan.app.R;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * Bottom menu with "select image" (R.id.btn_selectimage), "delete" (R.id.btn_delete) and cancel.
 */
public class MenuPhotoAndDeleteDialog extends BaseBottomMenu {

    public MenuPhotoAndDeleteDialog(Activity activity) {
        super(activity, R.layout.menu_photo_delete);
    }
}
