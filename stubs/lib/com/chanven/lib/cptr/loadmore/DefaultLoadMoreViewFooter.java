// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: the
// "load more" footer row. LoadMoreHelper owns the footer TextView that RecyclerAdapterWithHF shows
// as its last row and PtrClassicFrameLayout fills with the load-more state.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter {

    public static class LoadMoreHelper {

        private final TextView footerTv;

        public LoadMoreHelper(Context context) {
            footerTv = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            footerTv.setPadding(0, pad, 0, pad);
            footerTv.setGravity(Gravity.CENTER);
            footerTv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footerTv.setText("Load more");
        }

        public TextView geFooterTv() {
            return footerTv;
        }

        public void show(CharSequence text) {
            footerTv.setText(text);
            footerTv.setVisibility(View.VISIBLE);
        }

        public void hide() {
            footerTv.setVisibility(View.GONE);
        }
    }
}
