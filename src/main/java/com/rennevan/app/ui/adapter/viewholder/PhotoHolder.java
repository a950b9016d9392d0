/*
 * List row holder that shows one image and forwards taps on the whole row to an ItemClickListener.
 */
package com.rennevan.app.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.ui.adapter.listener.ItemClickListener;

public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public SimpleDraweeView image;
    private ItemClickListener listener;

    public PhotoHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is read from the row view's tag, so the adapter must tag each row with
            // integer text first; a missing tag throws NullPointerException and other text
            // NumberFormatException.
            int position = Integer.parseInt(v.getTag().toString());
            listener.onItemClick(v, position);
        }
    }
}
