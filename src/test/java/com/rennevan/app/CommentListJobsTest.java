/*
 * Drives the comment-list screen end to end against the in-process server. Each test signs a user
 * up and seeds a feed and its comments through the API. It then opens the list with the feed and
 * user ids as extras. It idles the main looper until the rows, footer or input hint reach the
 * expected state, and checks the server's copy of the comments.
 */
package com.rennevan.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.feed.CommentListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommentListJobsTest extends FeedJobTest {

    /**
     * Both ids go in as string extras under "feedid" and "userid". The activity is created,
     * started and resumed before it returns, so callers only need to wait for network answers.
     */
    static CommentListActivity openList(String feedId, String userId) {
        return open(CommentListActivity.class, new Intent().putExtra("feedid", feedId).putExtra("userid", userId));
    }

    @Test
    public void commentsPageRefreshLoadMoreOrShowEmpty() throws Exception {
        UserInfo me = signUp(newPhone(), "secret1", "Chatty");
        String feed = post("1", "1", "", "many comments");
        for (int i = 1; i <= 12; i++) comment(feed, "comment " + i);
        CommentListActivity page = openList(feed, me.getId());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rlv_container);
        // Twelve comments against a first page of ten gives 10 rows, newest first, so "comment 12"
        // is on top.
        waitFor(() -> rows(list) == 10);
        assertEquals("comment 12", text(list.getChildAt(0), R.id.tv_content));
        // Waits until the footer joins the 10 rows (11 adapter items) before scrolling, so the
        // scroll reaches the footer and page 2 is asked for.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        // Page 2 adds the remaining two comments: 10 + 2 = 12 rows.
        waitFor(() -> rows(list) == 12);
        comment(feed, "comment 13");
        pull(list);
        // A pull reloads only page 1, so the count drops back to 10 and the comment added after
        // the first load now leads.
        waitFor(() -> rows(list) == 10 && text(list.getChildAt(0), R.id.tv_content).equals("comment 13"));
        CommentListActivity none = openList(post("1", "1", "", "no comments"), me.getId());
        RecyclerView empty = (RecyclerView) none.findViewById(R.id.rlv_container);
        // With no comments the only child is the footer, which then shows the empty text.
        waitFor(() -> empty.getChildCount() == 1);
        assertEquals(none.getString(R.string.comment_empty), footer(empty).getText().toString());
    }

    @Test
    public void commentWithEmojiAndReplyFromTheList() throws Exception {
        UserInfo other = signUp(newPhone(), "secret1", "Asker");
        String feed = post("1", "1", "", "ask me");
        comment(feed, "a question");
        signUp(newPhone(), "secret1", "Answerer");
        CommentListActivity page = openList(feed, other.getId());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rlv_container);
        waitFor(() -> rows(list) == 1);
        // Index 1 picks the panel's second emoji and no text follows, so the comment body is that
        // emoji alone.
        FeedDetailJobsTest.typeWithEmoji(page, 1, "");
        click(page, R.id.btn_send);
        // Two rows is not enough on its own: the test also waits until the pull frame is no longer
        // refreshing before it taps a row.
        waitFor(() -> rows(list) == 2 && !((PtrFrameLayout) page.findViewById(R.id.pfl_container)).isRefreshing());
        // The server's page is newest first, so index 0 is the comment just sent.
        assertEquals("\uD83D\uDE01", comments(feed).get(0).getContent());
        // Row 1 is the older comment, written by Asker while Asker was the saved user; tapping it
        // opens the bottom menu with the reply item.
        list.getChildAt(1).performClick();
        menu(R.id.btn_reply);
        EditText input = (EditText) page.findViewById(R.id.et_content);
        waitFor(() -> input.getHint().toString().equals(String.format(page.getString(R.string.comment_reply_hint), "Asker")));
        input.setText("an answer");
        click(page, R.id.btn_send);
        waitFor(() -> rows(list) == 3);
        // A reply is stored with the replied-to author's id as its target.
        assertEquals(other.getId(), comments(feed).get(0).getTo_user_id());
        // The row text is the reply hint, formatted with the author's name, followed by the typed
        // words.
        assertEquals(String.format(page.getString(R.string.comment_reply_hint), "Asker") + "an answer", text(list.getChildAt(0), R.id.tv_content));
    }
}
