package com.rennevan.app;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.feed.CommentListActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.fragment.FeedIndexFragment;
import com.rennevan.host.AppHost;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedListJobsTest extends FeedJobTest {

    /** The list of the feed tab at the given position (0 index, 1 gossip, 2 latest). */
    static RecyclerView list(MainActivity main, int tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedIndexFragment) {
                Fragment page = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + tab);
                return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rlv_container);
            }
        }
        return null;
    }

    static int rows(MainActivity main, int tab) {
        RecyclerView list = list(main, tab);
        return list == null || list.getAdapter() == null ? -1 : ((RecyclerAdapterWithHF) list.getAdapter()).getWrappedItemCount();
    }

    static TextView footer(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last instanceof TextView ? (TextView) last : (TextView) ((android.view.ViewGroup) last).getChildAt(0);
    }

    /** Drags the list's pull-to-refresh layout down and lets go. */
    static void pull(View list) {
        View frame = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Scrolls the list (loading more on the way) until a card shows the text; returns that card. */
    static View card(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c);
                for (int id : new int[] {R.id.tv_title, R.id.tv_content}) {
                    TextView t = (TextView) v.findViewById(id);
                    if (t != null && t.getVisibility() == View.VISIBLE && t.getText().toString().contains(text)) return v;
                }
            }
            list.scrollBy(0, 150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        throw new AssertionError("no card " + text);
    }

    static Intent click(MainActivity main, View card, int id) {
        (id == 0 ? card : card.findViewById(id)).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cardLikeAndVoteReachTheServer() throws Exception {
        signUp(newPhone(), "secret1", "Liker");
        String topic = post("", "3", "", "⎡我发现⎦ card vote");
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> rows(main, 0) > 0);
        RecyclerView index = list(main, 0);
        card(index, "card vote").findViewById(R.id.iv_like).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_likecount).equals("1"));
        assertEquals("1", detail(topic).getLike_nums());
        card(index, "card vote").findViewById(R.id.tv_likecount).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_likecount).equals("0"));
        assertEquals("0", detail(topic).getLike_nums());
        String yes1 = main.getString(R.string.topic_yes).replace("%d", "1");
        card(index, "card vote").findViewById(R.id.tv_topicyes_count).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_topicyes_count).equals(yes1));
        card(index, "card vote").findViewById(R.id.tv_topicyes_count).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(yes1, text(card(index, "card vote"), R.id.tv_topicyes_count));
        assertEquals("1", detail(topic).getYes_nums());
        assertEquals("1", detail(topic).getOption_log());
    }

    @Test
    public void guestLikeOpensLogin() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> rows(main, 0) > 0);
        Intent login = click(main, list(main, 0).getChildAt(0), R.id.iv_like);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("type", -1));
    }

    @Test
    public void cardOpensAuthorCommentsAndFeedByType() throws Exception {
        UserInfo me = signUp(newPhone(), "secret1", "Opener");
        String link = post("1", "2", "card link", "http://news.example/card");
        String text = post("1", "1", "", "card text");
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> rows(main, 0) > 0);
        RecyclerView index = list(main, 0);
        Intent author = click(main, card(index, "card text"), R.id.tv_username);
        assertEquals(UserDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(me.getId(), author.getStringExtra("userid"));
        Intent comments = click(main, card(index, "card text"), R.id.iv_comment);
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(text, comments.getStringExtra("feedid"));
        Intent detail = click(main, card(index, "card text"), 0);
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(text, detail.getStringExtra("feedid"));
        Intent byUrl = click(main, card(index, "card link"), 0);
        assertEquals(FeedDetailByUrlActivity.class.getName(), byUrl.getComponent().getClassName());
        assertEquals(link, byUrl.getStringExtra("feedid"));
        Intent web = click(main, card(index, "直播花絮"), 0);
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://live.example/room/1", web.getStringExtra("url"));
    }

    @Test
    public void tabsLoadRefreshAndPageByTen() throws Exception {
        signUp(newPhone(), "secret1", "Pager");
        for (int i = 0; i < 15; i++) post("1", "1", "", "feed " + i);
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> rows(main, 0) > 0);
        RecyclerView index = list(main, 0);
        assertEquals(10, rows(main, 0));
        waitFor(() -> index.getAdapter().getItemCount() == 11);
        index.scrollBy(0, 100000);
        waitFor(() -> rows(main, 0) > 10);
        assertEquals(20, rows(main, 0));
        post("1", "1", "", "fresh feed");
        index.scrollToPosition(0);
        waitFor(() -> !index.canScrollVertically(-1));
        pull(index);
        waitFor(() -> rows(main, 0) == 10);
        assertEquals("fresh feed", text(index.getChildAt(0), R.id.tv_title));
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_tab_container);
        tabs.getChildAt(1).performClick();
        waitFor(() -> rows(main, 1) > 0);
        assertEquals(2, rows(main, 1));
        card(list(main, 1), "十分钟售罄");
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows(main, 2) > 0);
        assertEquals("fresh feed", text(list(main, 2).getChildAt(0), R.id.tv_title));
    }
}
