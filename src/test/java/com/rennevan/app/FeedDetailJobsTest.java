/*
 * Exercises the feed detail screens: the plain detail with its banner, comments, like, collect,
 * vote, share and image viewer, and the link detail backed by a WebView. Tests create data through
 * the inherited API helpers and drive the screens with clicks that also run posted main-looper
 * work. They then compare what the screen shows with what detail() and comments() read back from
 * the server. Share checks read the request that WXApiImpl keeps in its static lastReq field.
 * Screen results are handed back to the main activity by hand to check list updates.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.ImgInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.feed.CommentListActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.host.AppHost;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.rennevan.app.FeedListJobsTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedDetailJobsTest extends FeedJobTest {

    /**
     * Returns once the scroll container is visible; tests read the screen's fields only after
     * that.
     */
    static FeedDetailActivity openDetail(String feedId) throws Exception {
        FeedDetailActivity detail = open(FeedDetailActivity.class, new Intent().putExtra("feedid", feedId));
        waitFor(() -> detail.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Row i of a comment list, as its adapter draws it. */
    static View row(ListView list, int i) {
        // Asks the adapter for a freshly built view with no recycled one, so any row can be read
        // even if the ListView has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    /** Picks an emoji from the panel's first page, then types the text. */
    static void typeWithEmoji(Activity page, int emojiIndex, String text) throws Exception {
        // The panel must be visible before its grid has children to click, so the wait comes
        // between opening it and picking.
        click(page, R.id.iv_expression);
        waitFor(() -> page.findViewById(R.id.ll_face_container).getVisibility() == View.VISIBLE);
        GridView emoji = (GridView) page.findViewById(R.id.gv_container);
        // getChildAt only sees laid-out children, so the index must fall on the grid's first
        // visible page; the index is passed as both position and id.
        emoji.performItemClick(emoji.getChildAt(emojiIndex), emojiIndex, emojiIndex);
        ((EditText) page.findViewById(R.id.et_content)).append(text);
    }

    /**
     * Opens the share sheet, then taps one of its targets in the dialog it shows.
     */
    static void share(Activity page, int item) {
        click(page, R.id.ibtn_share);
        menu(item);
    }

    @Test
    public void detailShowsFeedLikesCollectsAndBackUpdatesTheList() throws Exception {
        signUp(newPhone(), "secret1", "Reader");
        comment("1", "older liked words");
        comment("1", "newer words");
        // With the API's newest-first order, index 1 is the older comment, so the older one is
        // liked; the wait below polls the server rather than this callback.
        ApiService.likeFeed("2", "1", "", comments("1").get(1).getId(), new Got<Result<String>>() {}, "test");
        waitFor(() -> comments("1").get(1).getLike_nums().equals("1"));
        // The expected count is read before the screen opens and bumped by one for the screen's
        // own like, e.g. "4" becomes "5".
        String likes = String.valueOf(Integer.parseInt(detail("1").getLike_nums()) + 1);
        MainActivity main = FeedListJobsTest.launch();
        RecyclerView index = list(main, 0);
        // Id 0 taps the card itself; the intent is then shown through AppHost, so the detail runs
        // as if the main screen had started it.
        Intent open = FeedListJobsTest.tap(main, card(index, "新剧开机"), 0);
        FeedDetailActivity detail = (FeedDetailActivity) AppHost.show(open);
        waitFor(() -> detail.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        assertTrue(text(detail, R.id.tv_title).startsWith("新剧开机"));
        // The seeded feed "1" carries two images, so the banner holds two children.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_banner_container)).getChildCount());
        assertEquals(detail("1").getUsername(), text(detail, R.id.tv_username));
        assertTrue(text(detail, R.id.tv_date).length() > 0);
        ListView comments = (ListView) detail.findViewById(R.id.lv_container);
        // Unlike the API's newest-first page, the detail list shows the older comment in row 0.
        assertEquals("older liked words", text(row(comments, 0), R.id.tv_content));
        assertEquals("newer words", text(row(comments, 1), R.id.tv_content));
        click(detail, R.id.ibtn_like);
        // The like button's drawable switches to the selected resource once the like has gone
        // through.
        waitFor(() -> icon(detail, R.id.ibtn_like) == R.drawable.icon_like_selected2);
        assertEquals(likes, detail("1").getLike_nums());
        click(detail, R.id.ibtn_collection);
        waitFor(() -> icon(detail, R.id.ibtn_collection) == R.drawable.icon_collection_selected2);
        assertEquals("1", detail("1").getIs_favor());
        // Back finishes the detail with a result. Robolectric does not deliver it on its own, so
        // it is passed to the main activity by hand below, and the card's like count must then
        // match.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> text(card(index, "新剧开机"), R.id.tv_likecount).equals(likes));
    }

    @Test
    public void detailVotesOnceAndUncollects() throws Exception {
        signUp(newPhone(), "secret1", "Voter");
        String topic = post("", "3", "", "⎡我发现⎦ detail vote");
        FeedDetailActivity detail = openDetail(topic);
        // The vote label is a %d template; replacing it by hand gives the expected text for one
        // vote.
        String no1 = detail.getString(R.string.topic_no).replace("%d", "1");
        // Tapping the "no" count casts a no vote, and the icon beside it then shows.
        click(detail, R.id.tv_topicno_count);
        waitFor(() -> text(detail, R.id.tv_topicno_count).equals(no1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_topicno).getVisibility());
        assertEquals("1", detail(topic).getNo_nums());
        click(detail, R.id.ibtn_collection);
        waitFor(() -> icon(detail, R.id.ibtn_collection) == R.drawable.icon_collection_selected2);
        // A second tap on collection removes it; the toast confirms this and the server's is_favor
        // reads "0".
        click(detail, R.id.ibtn_collection);
        waitFor(() -> detail.getString(R.string.collection_cancel_success).equals(toast()));
        assertEquals("0", detail(topic).getIs_favor());
    }

    @Test
    public void commentWithEmojiReplyLikeDeleteAndOpenCommenter() throws Exception {
        // Other's id is kept for the reply and profile checks. Signing up Talker afterwards makes
        // Talker the saved user who writes the new comments.
        String other = signUp(newPhone(), "secret1", "Other").getId();
        String feed = post("1", "1", "", "talk here");
        comment(feed, "first words");
        signUp(newPhone(), "secret1", "Talker");
        FeedDetailActivity detail = openDetail(feed);
        ListView comments = (ListView) detail.findViewById(R.id.lv_container);
        // Index 0 picks the first emoji, and " hi" is appended after it.
        typeWithEmoji(detail, 0, " hi");
        click(detail, R.id.btn_send);
        waitFor(() -> comments.getCount() == 2);
        assertEquals("\uD83D\uDE00 hi", comments(feed).get(0).getContent());
        // The reply below must target Other, so row 1 has to be Other's comment at this point.
        comments.performItemClick(row(comments, 1), 1, 1);
        menu(R.id.btn_reply);
        EditText input = (EditText) detail.findViewById(R.id.et_content);
        waitFor(() -> input.getHint().toString().equals(String.format(detail.getString(R.string.comment_reply_hint), "Other")));
        input.setText("answer");
        click(detail, R.id.btn_send);
        waitFor(() -> comments.getCount() == 3);
        assertEquals(other, comments(feed).get(0).getTo_user_id());
        // Liking row 2 of three must show up on the server's third, oldest comment.
        row(comments, 2).findViewById(R.id.iv_like).performClick();
        waitFor(() -> comments(feed).get(2).getLike_nums().equals("1"));
        // Deleting row 1 must leave two comments on the server.
        comments.performItemClick(row(comments, 1), 1, 1);
        menu(R.id.btn_delete);
        waitFor(() -> detail.getString(R.string.comment_delete_success).equals(toast()));
        assertEquals(2, comments(feed).size());
        // Tapping the author name starts the profile screen with that author's id, which must be
        // Other's.
        row(comments, 1).findViewById(R.id.tv_username).performClick();
        assertOpens(UserDetailActivity.class, "userid", other, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        signUp(newPhone(), "secret1", "Silent");
        String feed = post("1", "1", "", "quiet feed");
        FeedDetailActivity detail = openDetail(feed);
        // An empty input is refused before any request: a toast shows and the server still has no
        // comments.
        click(detail, R.id.btn_send);
        assertEquals(detail.getString(R.string.comment_null), toast());
        assertEquals(0, comments(feed).size());
    }

    @Test
    public void shareToWeChatChatMomentsAndCopyLink() throws Exception {
        signUp(newPhone(), "secret1", "Sharer");
        String feed = post("1", "1", "", "share me");
        String url = detail(feed).getShare_url();
        FeedDetailActivity detail = openDetail(feed);
        share(detail, R.id.btn_share_session);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXApiImpl.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(url, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // For this feed the share_title template is filled with its content.
        assertEquals(String.format(detail.getString(R.string.share_title), "share me"), chat.message.title);
        share(detail, R.id.btn_share_timeline);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXApiImpl.lastReq).scene);
        share(detail, R.id.btn_share_copy);
        assertEquals(detail.getString(R.string.copy_success), toast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the share URL on the system clipboard as the first clip item.
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void linkDetailShowsPageLikesCollectsSharesAndOpensComments() throws Exception {
        signUp(newPhone(), "secret1", "Linker");
        String link = post("1", "2", "link title", "news.example/linked");
        // Built with a controller rather than open(), so the activity can be paused and resumed
        // later.
        ActivityController<FeedDetailByUrlActivity> screen = Robolectric.buildActivity(FeedDetailByUrlActivity.class,
                new Intent().putExtra("feedid", link)).setup();
        FeedDetailByUrlActivity page = screen.get();
        WebView web = (WebView) page.findViewById(R.id.wv_container);
        waitFor(() -> "http://news.example/linked".equals(shadowOf(web).getLastLoadedUrl()));
        screen.pause().resume(); // the page stays as it was when the user comes back
        assertEquals(0, shadowOf(web).getReloadInvocations());
        click(page, R.id.ibtn_like);
        waitFor(() -> icon(page, R.id.ibtn_like) == R.drawable.icon_like_selected2);
        click(page, R.id.ibtn_collection);
        waitFor(() -> icon(page, R.id.ibtn_collection) == R.drawable.icon_collection_selected2);
        assertEquals("1", detail(link).getLike_nums());
        assertEquals("1", detail(link).getIs_favor());
        share(page, R.id.btn_share_timeline);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.lastReq;
        assertEquals(String.format(page.getString(R.string.share_title), "link title"), req.message.title);
        idle(10);
        click(page, R.id.tv_commentlist);
        // The comment list is started with the feed id and also the link title as a "title" extra.
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertOpens(CommentListActivity.class, "feedid", link, comments);
        assertEquals("link title", comments.getStringExtra("title"));
        click(page, R.id.ibtn_back);
        // Back returns the updated feed as a serializable "feedinfo" extra that carries the new
        // like count.
        assertEquals("1", ((FeedInfo) shadowOf(page).getResultIntent().getSerializableExtra("feedinfo")).getLike_nums());
    }

    @Test
    public void feedImagesOpenFullScreenSwipeAndToggleTheBar() throws Exception {
        FeedDetailActivity detail = openDetail("1");
        ((ViewGroup) detail.findViewById(R.id.ll_banner_container)).getChildAt(0).performClick();
        // The image viewer that the banner tap started, created and shown.
        Activity images = next(detail);
        assertEquals("1/2", text(images, R.id.tv_titlebar_title));
        ViewPager pager = (ViewPager) images.findViewById(R.id.vp_container);
        // A 280-pixel leftward drag across the pager turns it to the second of the two pages.
        drag(pager, 300, 200, 20, 200);
        assertEquals("2/2", text(images, R.id.tv_titlebar_title));
        String second = detail("1").getFiles().get(1).getImg_url();
        ImageView photo = null;
        // The photo is found by the image URL in each child's tag rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImgInfo) pager.getChildAt(i).getTag()).getImg_url().equals(second)) photo = (ImageView) pager.getChildAt(i);
        }
        // Fresco's decoder needs its native library, which the JVM host lacks: this picture stands in for it.
        photo.setImageBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        View bar = images.findViewById(R.id.il_titlebar);
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            // A drag that starts and ends at the photo's centre acts as a tap. Each tap flips the
            // title bar, so the loop expects it hidden first and shown again after.
            drag(photo, photo.getWidth() / 2f, photo.getHeight() / 2f, photo.getWidth() / 2f, photo.getHeight() / 2f);
            // A second of main-looper time runs any delayed work the tap posted before the bar is
            // read.
            idle(1000);
            assertEquals(visibility, bar.getVisibility());
        }
    }
}
