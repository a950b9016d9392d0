/*
 * Supplies the menu_share layout to BaseBottomMenu. The share items and the type tags that callers
 * parse come from that layout, not from code here.
 */
package com.rennevan.app.widget;

import android.app.Activity;

import com.rennevan.app.R;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * Bottom share menu. Each share item's tag is the share type the callers parse: "1" WeChat chat,
 * "2" WeChat moments, "5" copy link.
 */
public class MenuShareDialog extends BaseBottomMenu {

    public MenuShareDialog(Activity activity) {
        super(activity, R.layout.menu_share);
    }
}
