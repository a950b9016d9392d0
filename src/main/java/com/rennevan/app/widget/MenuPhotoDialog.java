/*
 * Supplies the menu_photo layout to BaseBottomMenu, which builds the bottom menu for the given
 * activity from it.
 */
package com.rennevan.app.widget;

import android.app.Activity;

import com.rennevan.app.R;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * Bottom menu with "select image" (R.id.btn_selectimage) and cancel.
 */
public class MenuPhotoDialog extends BaseBottomMenu {

    public MenuPhotoDialog(Activity activity) {
        super(activity, R.layout.menu_photo);
    }
}
