/*
 * Covers the main screen's feed tabs: loading and paging in tens, pull-to-refresh, reload after
 * login, likes and votes on cards, the guest path to login, and which screen each card tap starts.
 * launch() starts the app through AppHost and waits for the index tab's first rows. tap() and
 * assertOpens() read the next intent the main activity started without running that screen, and
 * other tests in the package reuse them.
 */
package com.rennevan.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rennevan.app.api.UserManager;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.feed.CommentListActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedListJobsTest extends FeedJobTest {

    static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        // rows() gives -1 while the tab is not yet created, so this waits for the first page to
        // arrive.
        waitFor(() -> rows(list(main, 0)) > 0);
        return main;
    }

    /** Taps the view (the card itself for id 0) and returns what the main screen started. */
    static Intent tap(MainActivity main, View card, int id) {
        (id == 0 ? card : card.findViewById(id)).performClick();
        // Robolectric records started activities instead of running them; this returns the latest
        // such intent.
        return shadowOf(main).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, String key, String value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void tabsLoadRefreshAndPageByTen() throws Exception {
        signUp(newPhone(), "secret1", "Pager");
        // Fifteen new feeds on top of the seeded ones make paging once yield a full second page,
        // hence 20 rows.
        for (int i = 0; i < 15; i++) post("1", "1", "", "feed " + i);
        MainActivity main = launch();
        RecyclerView index = list(main, 0);
        assertEquals(10, rows(index));
        // Eleven items means the footer is in place after the 10 rows, so the scroll can reach it.
        waitFor(() -> index.getAdapter().getItemCount() == 11);
        index.scrollBy(0, 100000);
        waitFor(() -> rows(index) > 10);
        assertEquals(20, rows(index));
        post("1", "1", "", "fresh feed");
        pull(index);
        // A pull reloads page 1 only, dropping back to 10 rows with the newest feed first.
        waitFor(() -> rows(index) == 10);
        assertEquals("fresh feed", text(index.getChildAt(0), R.id.tv_title));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_container);
        tabs.getChildAt(1).performClick();
        waitFor(() -> rows(list(main, 1)) > 0);
        // The second tab's seeded list has two rows; card() then confirms one of them by its text.
        assertEquals(2, rows(list(main, 1)));
        card(list(main, 1), "十分钟售罄");
        tabs.getChildAt(2).performClick();
        waitFor(() -> rows(list(main, 2)) > 0);
        // The third tab lists newest first, so the feed posted last leads.
        assertEquals("fresh feed", text(list(main, 2).getChildAt(0), R.id.tv_title));

        // after a load-more, a refresh asked from outside (a login) reloads page 1 when the tab shows again
        tabs.getChildAt(0).performClick();
        idle(1000); // the pull's refresh header stays up for a second at least
        index.scrollBy(0, 100000);
        waitFor(() -> rows(index) > 10);
        post("1", "1", "", "after login");
        // onAppStart asks the tab to refresh. Switching away and back then makes the index reload
        // page 1, going from more than 10 rows back to 10.
        UserManager.onAppStart(main);
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        waitFor(() -> rows(index) == 10);
        // Scrolls back to the top so that child 0 is the first row.
        index.scrollToPosition(0);
        waitFor(() -> !index.canScrollVertically(-1));
        assertEquals("after login", text(index.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void cardLikeAndVoteReachTheServer() throws Exception {
        signUp(newPhone(), "secret1", "Liker");
        String topic = post("", "3", "", "⎡我发现⎦ card vote");
        RecyclerView index = list(launch(), 0);
        // The card is looked up again at every step rather than kept, so each check reads the view
        // now showing that feed.
        card(index, "card vote").findViewById(R.id.iv_like).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_likecount).equals("1"));
        assertEquals("1", detail(topic).getLike_nums());
        // Tapping the count itself undoes the like, from 1 back to 0.
        card(index, "card vote").findViewById(R.id.tv_likecount).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_likecount).equals("0"));
        assertEquals("0", detail(topic).getLike_nums());
        String yes1 = index.getContext().getString(R.string.topic_yes).replace("%d", "1");
        card(index, "card vote").findViewById(R.id.tv_topicyes_count).performClick();
        waitFor(() -> text(card(index, "card vote"), R.id.tv_topicyes_count).equals(yes1));
        // A second yes tap changes nothing: after a second of looper time the label and the server
        // still show one vote.
        card(index, "card vote").findViewById(R.id.tv_topicyes_count).performClick();
        idle(1000);
        assertEquals(yes1, text(card(index, "card vote"), R.id.tv_topicyes_count));
        assertEquals("1", detail(topic).getYes_nums());
    }

    @Test
    public void guestLikeOpensLogin() throws Exception {
        MainActivity main = launch();
        // With no one signed up, the like tap starts login with type 0 instead of liking.
        Intent login = tap(main, list(main, 0).getChildAt(0), R.id.iv_like);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("type", -1));
    }

    @Test
    public void cardOpensAuthorCommentsAndFeedByType() throws Exception {
        String me = signUp(newPhone(), "secret1", "Opener").getId();
        // As the checks below show, a type "2" feed opens the URL detail and a type "1" feed opens
        // the plain detail.
        String link = post("1", "2", "card link", "http://news.example/card");
        String text = post("1", "1", "", "card text");
        MainActivity main = launch();
        RecyclerView index = list(main, 0);
        assertOpens(UserDetailActivity.class, "userid", me, tap(main, card(index, "card text"), R.id.tv_username));
        assertOpens(CommentListActivity.class, "feedid", text, tap(main, card(index, "card text"), R.id.iv_comment));
        assertOpens(FeedDetailActivity.class, "feedid", text, tap(main, card(index, "card text"), 0));
        assertOpens(FeedDetailByUrlActivity.class, "feedid", link, tap(main, card(index, "card link"), 0));
        // A seeded card opens the web detail screen with its URL as the "url" extra.
        assertOpens(WebDetailActivity.class, "url", "http://live.example/room/1", tap(main, card(index, "直播花絮"), 0));
    }
}
