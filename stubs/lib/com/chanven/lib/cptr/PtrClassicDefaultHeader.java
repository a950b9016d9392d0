// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: the
// refresh header of PtrClassicFrameLayout, a title line and a "last update" line.
package com.chanven.lib.cptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PtrClassicDefaultHeader extends LinearLayout {

    public TextView mTitleTextView;
    private final TextView lastUpdateTextView;

    public PtrClassicDefaultHeader(Context context) {
        // Text lines only; the library's header also holds a rotating arrow and a progress
        // spinner.
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTitleTextView = new TextView(context);
        lastUpdateTextView = new TextView(context);
        lastUpdateTextView.setTextSize(12);
        addView(mTitleTextView);
        addView(lastUpdateTextView);
        setLastUpdate(null);
    }

    void setLastUpdate(CharSequence lastUpdate) {
        lastUpdateTextView.setText(lastUpdate);
        lastUpdateTextView.setVisibility(lastUpdate == null ? GONE : VISIBLE);
    }
}
