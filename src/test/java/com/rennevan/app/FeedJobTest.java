package com.rennevan.app;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;

import java.util.List;

/** Feed and comment helpers through the app's API, as the logged-in user. */
public abstract class FeedJobTest extends JobTest {

    protected String post(String catalog, String type, String title, String content) throws Exception {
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
        await(sent);
    }

    /** Page 1 of the feed's comments, newest first. */
    protected List<CommentInfo> comments(String feedId) throws Exception {
        Got<Result<List<CommentInfo>>> got = new Got<Result<List<CommentInfo>>>() {};
        ApiService.getCommentList(1, feedId, "", got, "test");
        return await(got).getData();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
