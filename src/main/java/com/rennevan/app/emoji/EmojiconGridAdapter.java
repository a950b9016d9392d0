/*
 * Adapts one fixed Emojicon array to a grid. Position maps straight to the array index, and cells
 * are TextViews created on demand and reused through convertView.
 */
package com.rennevan.app.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid adapter of one emoji page. Each cell is a TextView showing the emoji; the delete cell
 * shows a backspace sign.
 */
public class EmojiconGridAdapter extends BaseAdapter {

    private final Context context;
    private final Emojicon[] emojis;

    public EmojiconGridAdapter(Context context, Emojicon[] emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Only a new cell gets layout, gravity and size; a recycled cell keeps them and just gets
        // new text.
        if (cell == null) {
            cell = new TextView(context);
            // 44 dp is converted to pixels with the display density, e.g. 88 px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
        String emoji = emojis[position].getEmoji();
        // Recycled cells always get their text overwritten, so a cell that showed the delete sign
        // shows the emoji after reuse.
        cell.setText("delete_expression".equals(emoji) ? "\u232B" : emoji);
        return cell;
    }
}
