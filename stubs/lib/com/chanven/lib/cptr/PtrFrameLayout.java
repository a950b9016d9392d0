// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: a
// FrameLayout around one content view. Pulling the content down (when the PtrHandler allows it)
// slides it and the header down; releasing past the header's height starts a refresh
// (PtrHandler.onRefreshBegin). autoRefresh starts one from code; refreshComplete ends it, but not
// before the loading minimum time has passed.
package com.chanven.lib.cptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE = 2;
    protected static final int STATE_REFRESHING = 3;
    protected static final int STATE_COMPLETE = 4;

    private View headerView;
    private PtrHandler ptrHandler;
    private int loadingMinTime;
    private boolean interceptEventWhileWorking;
    private boolean refreshing;
    private boolean pulling;
    private long refreshStart;
    private float downY;
    private int offset;
    private final int touchSlop;

    private final Runnable finishRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            onUiState(STATE_COMPLETE);
            moveTo(0);
        }
    };

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The first child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    /** While true, touches are swallowed during a refresh or load-more. */
    public void setInterceptEventWhileWorking(boolean intercept) {
        interceptEventWhileWorking = intercept;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    protected boolean isWorking() {
        return refreshing;
    }

    /** Called on each header state change; the classic layout shows it in its header. */
    protected void onUiState(int state) {
    }

    /** Starts a refresh once the view has been laid out. */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    beginRefresh();
                }
            }
        });
    }

    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        long left = loadingMinTime - (SystemClock.uptimeMillis() - refreshStart);
        if (left > 0) {
            postDelayed(finishRefresh, left);
        } else {
            finishRefresh.run();
        }
    }

    private void beginRefresh() {
        refreshing = true;
        refreshStart = SystemClock.uptimeMillis();
        moveTo(threshold());
        onUiState(STATE_REFRESHING);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Uses the header's measured height, or 60dp while the header has none, as the refresh line.
     * The library instead refreshes once the pull passes 1.2 times the header height by default.
     */
    private int threshold() {
        int h = headerView == null ? 0 : headerView.getHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Jumps straight to the offset, where the library scrolls header and content there with an
     * animation. So here a refresh snaps open, and refreshComplete snaps it shut.
     */
    private void moveTo(int y) {
        offset = y;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (headerView != null) {
            headerView.setVisibility(y > 0 ? VISIBLE : GONE);
            headerView.setTranslationY(y - threshold());
        }
    }

    private boolean startsPull(float y) {
        if (!pulling && !refreshing && y - downY > touchSlop && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
            pulling = true;
            downY = y;
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEventWhileWorking && isWorking()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startsPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interceptEventWhileWorking && isWorking()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startsPull(ev.getY())) {
                    // The finger's travel is simply halved. The library divides it by its
                    // resistance setting, which is 1.7 unless changed.
                    moveTo(Math.max(0, (int) ((ev.getY() - downY) / 2)));
                    onUiState(offset >= threshold() ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (offset >= threshold()) {
                        beginRefresh();
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
