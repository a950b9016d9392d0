// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: the
// pull-to-refresh layout with a text header (state + last update time, kept in SharedPreferences
// under the last-update key) and "load more". Load-more works through the RecyclerAdapterWithHF set
// on the RecyclerView inside this layout: while enabled, the adapter shows the footer row; scrolling
// to the last item (auto load-more) or tapping the footer calls OnLoadMoreListener.loadMore once,
// until loadMoreComplete / showFail / hideMoreData / showNoData reports the outcome.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String PREFS = "ptr_last_update";

    private final PtrClassicDefaultHeader header;
    private final DefaultLoadMoreViewFooter.LoadMoreHelper footer;
    private String lastUpdateKey;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean autoLoadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF adapter;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        footer = new DefaultLoadMoreViewFooter.LoadMoreHelper(context);
        footer.geFooterTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    public DefaultLoadMoreViewFooter.LoadMoreHelper getLoadMoreView() {
        return footer;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
    }

    public void setLastUpdateTimeKey(String key) {
        lastUpdateKey = key;
    }

    /**
     * The header texts here are fixed English strings; the classic header of the library takes its
     * texts from string resources instead.
     */
    @Override
    protected void onUiState(int state) {
        if (state == STATE_PULL) {
            header.mTitleTextView.setText("Pull down to refresh");
            long last = lastUpdateKey == null ? 0
                    : getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(lastUpdateKey, 0);
            header.setLastUpdate(last == 0 ? null : "Last update: " + DateUtils.getRelativeTimeSpanString(last));
        } else if (state == STATE_RELEASE) {
            header.mTitleTextView.setText("Release to refresh");
        } else if (state == STATE_REFRESHING) {
            header.mTitleTextView.setText("Refreshing...");
        } else if (state == STATE_COMPLETE) {
            header.mTitleTextView.setText("Refresh complete");
            if (lastUpdateKey != null) {
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putLong(lastUpdateKey, System.currentTimeMillis()).apply();
            }
        }
    }

    @Override
    protected boolean isWorking() {
        return super.isWorking() || loadingMore;
    }

    /** Called by RecyclerAdapterWithHF when it is set on a RecyclerView inside this layout. */
    public void attachAdapter(RecyclerView view, RecyclerAdapterWithHF hfAdapter) {
        adapter = hfAdapter;
        adapter.setFooter(footer, loadMoreEnable);
        if (recyclerView != view) {
            recyclerView = view;
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (autoLoadMoreEnable && dy > 0 && rv.getLayoutManager() instanceof LinearLayoutManager
                            && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition()
                            >= adapter.getWrappedItemCount() - 1) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (adapter != null) {
            adapter.setFooterShown(enable);
        }
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMoreEnable = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        if (loading) {
            footer.show("Loading...");
        }
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        footer.show(hasMore ? "Load more" : "No more data");
    }

    public void hideMoreData() {
        loadingMore = false;
        hasMore = false;
        footer.hide();
    }

    public void showNoData(String text) {
        loadingMore = false;
        hasMore = false;
        footer.show(text);
    }

    /** A failed page can be retried by tapping the footer or scrolling again. */
    public void showFail(Exception e) {
        loadingMore = false;
        hasMore = true;
        footer.show("Loading failed, tap to retry");
    }

    private void startLoadMore() {
        if (!loadMoreEnable || loadingMore || !hasMore || isRefreshing() || onLoadMoreListener == null) {
            return;
        }
        setLoadingMore(true);
        onLoadMoreListener.loadMore();
    }
}
