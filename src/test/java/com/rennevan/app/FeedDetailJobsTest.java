package com.rennevan.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.host.AppHost;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedDetailJobsTest extends FeedJobTest {

    static FeedDetailActivity openDetail(String feedId) throws Exception {
        FeedDetailActivity detail = open(FeedDetailActivity.class, new Intent().putExtra("feedid", feedId));
        waitFor(() -> detail.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Row i of a comment list as the list's adapter draws it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void menu(int itemId) {
        ShadowDialog.getLatestDialog().findViewById(itemId).performClick();
    }

    @Test
    public void detailShowsFeedLikesCollectsAndBackUpdatesTheList() throws Exception {
        signUp(newPhone(), "secret1", "Reader");
        comment("1", "older liked words");
        comment("1", "newer words");
        ApiService.likeFeed("2", "1", "", comments("1").get(1).getId(), new Got<Result<String>>() {}, "test");
        waitFor(() -> comments("1").get(1).getLike_nums().equals("1"));
        int likes = Integer.parseInt(detail("1").getLike_nums());
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> FeedListJobsTest.rows(main, 0) > 0);
        RecyclerView index = FeedListJobsTest.list(main, 0);
        Intent open = FeedListJobsTest.click(main, FeedListJobsTest.card(index, "新剧开机"), 0);
        FeedDetailActivity detail = (FeedDetailActivity) AppHost.show(open);
        waitFor(() -> detail.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        assertTrue(text(detail, R.id.tv_title).startsWith("新剧开机"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_banner_container)).getChildCount());
        assertEquals(detail("1").getUsername(), text(detail, R.id.tv_username));
        assertTrue(text(detail, R.id.tv_date).length() > 0);
        ListView comments = (ListView) detail.findViewById(R.id.lv_container);
        assertEquals("older liked words", text(row(comments, 0), R.id.tv_content));
        assertEquals("newer words", text(row(comments, 1), R.id.tv_content));
        detail.findViewById(R.id.ibtn_like).performClick();
        waitFor(() -> icon(detail, R.id.ibtn_like) == R.drawable.icon_like_selected2);
        assertEquals(String.valueOf(likes + 1), detail("1").getLike_nums());
        detail.findViewById(R.id.ibtn_collection).performClick();
        waitFor(() -> icon(detail, R.id.ibtn_collection) == R.drawable.icon_collection_selected2);
        assertEquals("1", detail("1").getIs_favor());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> text(FeedListJobsTest.card(index, "新剧开机"), R.id.tv_likecount).equals(String.valueOf(likes + 1)));
    }

    @Test
    public void detailVotesOnceAndUncollects() throws Exception {
        signUp(newPhone(), "secret1", "Voter");
        String topic = post("", "3", "", "⎡我发现⎦ detail vote");
        FeedDetailActivity detail = openDetail(topic);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_topic).getVisibility());
        String no1 = detail.getString(R.string.topic_no).replace("%d", "1");
        detail.findViewById(R.id.tv_topicno_count).performClick();
        waitFor(() -> text(detail, R.id.tv_topicno_count).equals(no1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_topicno).getVisibility());
        detail.findViewById(R.id.tv_topicno_count).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(no1, text(detail, R.id.tv_topicno_count));
        assertEquals("1", detail(topic).getNo_nums());
        detail.findViewById(R.id.ibtn_collection).performClick();
        waitFor(() -> icon(detail, R.id.ibtn_collection) == R.drawable.icon_collection_selected2);
        assertEquals("1", detail(topic).getIs_favor());
        detail.findViewById(R.id.ibtn_collection).performClick();
        waitFor(() -> detail.getString(R.string.collection_cancel_success).equals(toast()));
        assertEquals("0", detail(topic).getIs_favor());
    }

    @Test
    public void commentWithEmojiReplyLikeDeleteAndOpenCommenter() throws Exception {
        UserInfo other = signUp(newPhone(), "secret1", "Other");
        String feed = post("1", "1", "", "talk here");
        comment(feed, "first words");
        signUp(newPhone(), "secret1", "Talker");
        FeedDetailActivity detail = openDetail(feed);
        ListView comments = (ListView) detail.findViewById(R.id.lv_container);
        detail.findViewById(R.id.iv_expression).performClick();
        waitFor(() -> detail.findViewById(R.id.ll_face_container).getVisibility() == View.VISIBLE);
        GridView emoji = (GridView) detail.findViewById(R.id.gv_container);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        EditText input = (EditText) detail.findViewById(R.id.et_content);
        input.append(" hi");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> comments.getCount() == 2);
        assertEquals("\uD83D\uDE00 hi", comments(feed).get(0).getContent());
        comments.performItemClick(row(comments, 1), 1, 1);
        menu(R.id.btn_reply);
        waitFor(() -> input.getHint().toString().equals(String.format(detail.getString(R.string.comment_reply_hint), "Other")));
        input.setText("answer");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> comments.getCount() == 3);
        assertEquals(other.getId(), comments(feed).get(0).getTo_user_id());
        row(comments, 2).findViewById(R.id.iv_like).performClick();
        waitFor(() -> comments(feed).get(2).getLike_nums().equals("1"));
        comments.performItemClick(row(comments, 1), 1, 1);
        menu(R.id.btn_delete);
        waitFor(() -> detail.getString(R.string.comment_delete_success).equals(toast()));
        assertEquals(2, comments(feed).size());
        row(comments, 1).findViewById(R.id.tv_username).performClick();
        Intent user = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(other.getId(), user.getStringExtra("userid"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        signUp(newPhone(), "secret1", "Silent");
        String feed = post("1", "1", "", "quiet feed");
        FeedDetailActivity detail = openDetail(feed);
        detail.findViewById(R.id.btn_send).performClick();
        assertEquals(detail.getString(R.string.comment_null), toast());
        assertEquals(0, comments(feed).size());
    }

    @Test
    public void shareToWeChatChatMomentsAndCopyLink() throws Exception {
        signUp(newPhone(), "secret1", "Sharer");
        String feed = post("1", "1", "", "share me");
        FeedDetailActivity detail = openDetail(feed);
        detail.findViewById(R.id.ibtn_share).performClick();
        menu(R.id.btn_share_session);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXApiImpl.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(detail(feed).getShare_url(), ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertEquals(String.format(detail.getString(R.string.share_title), "share me"), chat.message.title);
        detail.findViewById(R.id.ibtn_share).performClick();
        menu(R.id.btn_share_timeline);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXApiImpl.lastReq).scene);
        detail.findViewById(R.id.ibtn_share).performClick();
        menu(R.id.btn_share_copy);
        assertEquals(detail.getString(R.string.copy_success), toast());
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(detail(feed).getShare_url(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
