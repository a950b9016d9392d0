/*
 * Gives the feed tests their server-side helpers: requests go through ApiService as the saved user
 * and block by idling the main looper until the answer arrives. It adds view helpers that find tab
 * lists, rows, footers and icons, and that simulate taps, drags, pulls and scrolls. The list
 * helpers return null or -1 while a tab or adapter is absent, so they can sit inside waitFor
 * conditions.
 */
package com.rennevan.app;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.MainActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Feeds and comments through the app's API (as the logged-in user), and the gestures the feed jobs use. */
public abstract class FeedJobTest extends JobTest {

    /**
     * Runs what the last tap left queued: Butterknife's click debouncing re-enables clicks (a static flag)
     * in a posted task, which Robolectric would drop between tests, leaving clicks dead in later tests.
     */
    protected String post(String catalog, String type, String title, String content) throws Exception {
        // Empty strings fill the parameters these tests don't use; the new feed's id comes from
        // the answer's data.
        Got<Result<PostFeedResult>> posted = new Got<Result<PostFeedResult>>() {};
        ApiService.postFeed(catalog, type, title, "", content, "", posted, "test");
        return await(posted).getData().getFeed_id();
    }

    protected FeedInfo detail(String feedId) throws Exception {
        Got<Result<FeedInfo>> got = new Got<Result<FeedInfo>>() {};
        ApiService.getFeedDetail(feedId, got, "test");
        return await(got).getData();
    }

    protected void comment(String feedId, String text) throws Exception {
        Got<Result<String>> sent = new Got<Result<String>>() {};
        ApiService.addComment(feedId, text, "", "", sent, "test");
        // The answer is awaited, so the comment is stored before callers read any list.
        await(sent);
    }

    /** Page 1 of the feed's comments, newest first. */
    protected List<CommentInfo> comments(String feedId) throws Exception {
        Got<Result<List<CommentInfo>>> got = new Got<Result<List<CommentInfo>>>() {};
        // Asks for page number 1 only, so a feed with more comments than one page returns just its
        // newest page.
        ApiService.getCommentList(1, feedId, "", got, "test");
        return await(got).getData();
    }

    static int icon(Activity activity, int id) {
        // Reads which resource the ImageView's current drawable was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps an item of the bottom menu on screen. */
    static void menu(int itemId) {
        // Uses the latest dialog Robolectric recorded, so the menu must have been opened just
        // before.
        ShadowDialog.getLatestDialog().findViewById(itemId).performClick();
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward and runs what falls due, without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at (x0, y0), moved to (x1, y1) and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time. Moves come 10 ms apart in 15 even steps and the up comes
        // at 160 ms, e.g. a drag from x 300 to 20 moves about 18.7 px per step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 15; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 15, y0 + (y1 - y0) * i / 15, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Pull-to-refresh: drags the list's frame down from the top. */
    static void pull(RecyclerView list) throws Exception {
        // The list must be at its top before the drag, so the downward drag on the parent frame is
        // taken as a pull rather than a scroll.
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        // The drag runs from y 10 to 600 on the list's parent frame, not the list.
        drag((View) list.getParent(), 100, 10, 100, 600);
    }

    /** The list of a feed tab (0 index, 1 gossip, 2 latest), null before the tab is created. */
    static RecyclerView list(MainActivity main, int tab) {
        // Finds the index fragment by its tag, then the tab's page by the tag FragmentPagerAdapter
        // gives its fragments, built from the pager id and position.
        Fragment index = main.getSupportFragmentManager().findFragmentByTag("TAB_TAG_0");
        Fragment page = index == null ? null : index.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + tab);
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rlv_container);
    }

    /** Rows of a list, not counting the footer; -1 while the list is not there. */
    static int rows(RecyclerView list) {
        // The list's adapter is a header/footer wrapper; its wrapped count leaves the footer out.
        return list == null || list.getAdapter() == null ? -1 : ((RecyclerAdapterWithHF) list.getAdapter()).getWrappedItemCount();
    }

    static TextView footer(RecyclerView list) {
        // The footer is the list's last laid-out child, and its text view is that child's first
        // child.
        return (TextView) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
    }

    /** Scrolls the list (loading more on the way) until a card shows the text; returns that card. */
    static View card(RecyclerView list, String text) throws Exception {
        // At most 100 rounds of 150 px each, about 15000 px, before failing. Each round checks the
        // title and content of every visible card, then scrolls, runs 300 ms of looper time and
        // sleeps so load-more answers can arrive.
        for (int i = 0; i < 100; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c);
                for (int id : new int[] {R.id.tv_title, R.id.tv_content}) {
                    TextView t = (TextView) v.findViewById(id);
                    if (t != null && t.getVisibility() == View.VISIBLE && t.getText().toString().contains(text)) return v;
                }
            }
            list.scrollBy(0, 150);
            idle(300);
            Thread.sleep(50);
        }
        throw new AssertionError("no card " + text);
    }
}
