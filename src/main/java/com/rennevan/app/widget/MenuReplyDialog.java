/*
 * Supplies the menu_reply layout to BaseBottomMenu, which builds the bottom menu for the given
 * activity from it.
 */
package com.rennevan.app.widget;

import android.app.Activity;

import com.rennevan.app.R;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * Bottom menu with "reply" (R.id.btn_reply) and cancel.
 */
public class MenuReplyDialog extends BaseBottomMenu {

    public MenuReplyDialog(Activity activity) {
        super(activity, R.layout.menu_reply);
    }
}
