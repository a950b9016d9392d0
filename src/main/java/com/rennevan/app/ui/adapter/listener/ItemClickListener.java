/*
 * Single callback reporting the tapped view and its list position.
 */
package com.rennevan.app.ui.adapter.listener;

import android.view.View;

public interface ItemClickListener {

    /**
     * 点击了Item
     */
    void onItemClick(View v, int position);
}
