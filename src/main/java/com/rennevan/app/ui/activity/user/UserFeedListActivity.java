/*
 * Shows one user's feed posts in a pull-to-refresh list that loads more pages as the user scrolls,
 * and lets the user like, vote on, comment on or open each post. Both the refresh callback and the
 * load-more callback set pageInfo's action (0 for refresh, 1 for load more) and then call
 * loadFeeds. loadFeeds requests a page and passes the result to showFeeds, or to onLoadError on
 * failure. feedList is shared with the adapter; the like and vote callbacks and results from
 * detail screens patch its posts in place, each followed by a change notification. onDestroy
 * cancels pending delayed updates and the running request.
 */
package com.rennevan.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.feed.CommentListActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.adapter.FeedInfoRecycleAdapter;
import com.rennevan.app.ui.adapter.listener.FeedListener;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.entity.HttpHelpInfo;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserFeedListActivity extends BaseActivity {

    @BindView(R.id.ibtn_titlebar_right)ImageButton ibtn_titlebar_right;
    @BindView(R.id.tv_titlebar_title)TextView tv_titlebar_title;
    @BindView(R.id.rlv_container)RecyclerView rlv_container;
    @BindView(R.id.pfl_container)PtrClassicFrameLayout pfl_container;
    @BindView(R.id.iv_nodata)ImageView iv_nodata;

    /**
     * Posts currently shown. The adapter is built on this list, but a refresh replaces the
     * reference with the server's list, so showFeeds hands it back through setFeeds.
     */
    private List<FeedInfo> feedList;
    private FeedInfoRecycleAdapter feedAdapter;
    private RecyclerAdapterWithHF adapterWithHF;
    /**
     * Paging state: action picks refresh (0) or load more (1), pageindex is the last page loaded
     * successfully, and the run flag marks a request in flight for cancelRequest.
     */
    private HttpHelpInfo pageInfo;
    private String userId;
    /**
     * Tag of the most recent feed request, rebuilt with the current time on each load;
     * cancelRequest and the progress dialog's cancel use it to abort that request.
     */
    private String requestTag;
    /**
     * Created along with the activity on the main thread, so the delayed load-more update in
     * showFeeds runs there; onDestroy clears it.
     */
    private Handler handler=new Handler();

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedlist;
    }

    @Override
    public void initViews() {
        // userid scopes both the feed request and the last-update time key below; username only
        // labels the title bar.
        userId=getIntent().getStringExtra("userid");
        ibtn_titlebar_right.setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getIntent().getStringExtra("username"));

        feedList=new ArrayList<>();
        // init PtrFrameLayout
        pfl_container.setLastUpdateTimeRelateObject(this);
        pfl_container.setLastUpdateTimeKey("feedlist_"+userId);
        // Keeps the refresh header visible for at least 1000 ms even when the response comes back
        // sooner.
        pfl_container.setLoadingMinTime(1000);
        pfl_container.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when rlv_container itself is scrolled to the top,
                // judged on the list rather than on the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rlv_container,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Action 0 makes loadFeeds ask for page 1 and makes showFeeds replace the list; no
                // dialog is shown because the pull header already shows progress.
                pageInfo.setAction(0);
                loadFeeds(false);
            }
        });

        // init RecyclerAdapterWithHF
        rlv_container.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_container.setLayoutManager(linearLayoutManager);

        initFeedAdapter();

        // init Loadmore
        pfl_container.setLoadMoreEnable(false);
        // Load more starts disabled and is switched on only by showFeeds, so it begins only after
        // a first page has been shown.
        pfl_container.setAutoLoadMoreEnable(true);
        pfl_container.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Action 1 makes loadFeeds ask for pageindex + 1 and makes showFeeds append the
                // result.
                pageInfo.setAction(1);
                loadFeeds(false);
            }
        });

        // pageInfo must exist before the loadFeeds call below; the callbacks registered above only
        // read it later, when the user pulls or scrolls.
        initPageInfo();

        // The first load is an action 0 refresh with a cancelable progress dialog.
        loadFeeds(true);
    }

    @OnClick(R.id.ibtn_titlebar_left)
    @Override
    public void onClick(View v) {
        // Only the title bar back button is bound to this handler, so its one job is to close the
        // screen.
        if(R.id.ibtn_titlebar_left==v.getId()){
            finish();
        }
    }

    private void initFeedAdapter(){
        feedAdapter=new FeedInfoRecycleAdapter(this, feedList, 4, new FeedListener() {
            @Override
            public void onLikeClick(final int index, FeedInfo info) {
                // An is_like of "1" means the post is already liked, so the tap unlikes; null or
                // any other value likes.
                if(info.getIs_like() != null && info.getIs_like().equals("1")) {
                    toggleLike(index, info, false);
                } else {
                    toggleLike(index, info, true);
                }

            }

            @Override
            public void onFeedPraise(int index, FeedInfo info, boolean isPraise) {
                // Skips the request when the stored vote already equals the requested one:
                // option_log "1" with a praise, or "2" with a dislike. An empty or different
                // option_log goes through, and submitFeedOption relies on that when it moves a
                // vote from one counter to the other.
                if(!TextUtils.isEmpty(info.getOption_log()) && ((info.getOption_log().equals("1") && isPraise) || (info.getOption_log().equals("2") && !isPraise))){
                    return;
                }
                submitFeedOption(index,info,isPraise);
            }

            @Override
            public void onFavorClick(int index, FeedInfo info) {

            }

            @Override
            public void onAuthorClick(int index, FeedInfo info) {
                // Opens the author's profile with the same userid and username extras this screen
                // reads in initViews.
                startActivity(new Intent(UserFeedListActivity.this, UserDetailActivity.class)
                        .putExtra("userid", info.getUser_id())
                        .putExtra("username", info.getUsername()));
            }

            @Override
            public void onCommentClick(int index, FeedInfo info) {
                Intent intent=new Intent(UserFeedListActivity.this, CommentListActivity.class)
                        .putExtra("feedid", info.getId())
                        .putExtra("userid", info.getUser_id());
                // Only type "2" posts pass their title on to the comment list.
                if(info.getType() != null && info.getType().equals("2")) {
                    intent.putExtra("title", info.getTitle());
                }
                startActivity(intent);
            }
        });
        adapterWithHF=new RecyclerAdapterWithHF(feedAdapter);
        adapterWithHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapterWithHF, RecyclerView.ViewHolder vh, int position) {
                // position indexes feedList directly and is also sent as index, so
                // onActivityResult can find the same post again.
                FeedInfo feedInfo=feedList.get(position);
                if(feedInfo.getType() != null && feedInfo.getType().equals("2")) {
                    // Type "2" and the default case open detail screens for result 10003, so
                    // changed counts come back; type "4" opens WebDetailActivity with its title
                    // and live_url and returns nothing.
                    startActivityForResult(new Intent(UserFeedListActivity.this,
                            FeedDetailByUrlActivity.class).putExtra("feedid", feedInfo.getId()).putExtra("index", position), 10003);
                } else if(feedInfo.getType() != null && feedInfo.getType().equals("4")) {
                    startActivity(new Intent(UserFeedListActivity.this,
                            WebDetailActivity.class).putExtra("title", feedInfo.getTitle()).putExtra("url",feedInfo.getLive_url()));
                }  else {
                    startActivityForResult(new Intent(UserFeedListActivity.this,
                            FeedDetailActivity.class).putExtra("index", position).putExtra("feedid", feedInfo.getId()), 10003);
                }
            }
        });
        rlv_container.setAdapter(adapterWithHF);
    }

    private void submitFeedOption(final int index, final FeedInfo feedInfo, final boolean isPraise){
        // When not logged in, opens the login screen and drops the vote; the user has to tap again
        // after logging in.
        if(!UserManager.isLoggedIn()){
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        }else {
            if(ConnectionUtil.isNetworkAvailable(this)){
                showProgress("");
                // Sends "1" for praise and "2" for dislike, the same codes that are then stored in
                // option_log.
                ApiService.optionFeed(feedInfo.getId(), feedInfo.getUser_id(), isPraise?"1":"2", new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int id) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(UserFeedListActivity.this, result, "doFeedOption");
                    }

                    @Override
                    public void onResponse(Result<String> result, int id) {
                        dismissProgress();
                        String info= UserFeedListActivity.this.getString(R.string.error_do);
                        try {
                            if(result.isSuccess()) {
                                // Counts are adjusted locally instead of reloading the post. If
                                // yes_nums fails to parse, both counts stay 0; if only no_nums
                                // fails, the parsed like count is kept and the dislike count is 0.
                                int likeCount = 0;
                                int dislikeCount;
                                try {
                                    likeCount = Integer.parseInt(feedInfo.getYes_nums());
                                    dislikeCount = Integer.parseInt(feedInfo.getNo_nums());
                                }catch (Exception e){
                                    dislikeCount = 0;
                                }

                                // switching from the opposite option takes one vote back from it
                                if(isPraise){
                                    likeCount++;
                                    // onFeedPraise drops repeated votes, so a non-empty option_log
                                    // here is treated as the opposite vote and moved over.
                                    // Example: yes 5, no 3, option_log "2", then a praise gives
                                    // yes 6, no 2.
                                    if(!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                        dislikeCount--;
                                        if (dislikeCount < 0) dislikeCount = 0;
                                    }
                                }else {
                                    dislikeCount++;
                                    if(!TextUtils.isEmpty(feedInfo.getOption_log())){
                                        likeCount--;
                                        if (likeCount < 0) likeCount = 0;
                                    }
                                }
                                // Recording the new vote makes onFeedPraise ignore the next tap on
                                // the same button.
                                feedInfo.setOption_log(isPraise?"1":"2");
                                feedInfo.setYes_nums(""+likeCount);
                                feedInfo.setNo_nums(""+dislikeCount);

                                // Redraws only this row, at the index the adapter reported for the
                                // tapped post.
                                adapterWithHF.notifyItemChangedHF(index);
                            }else {
                                // checkResult decides whether a toast is wanted; the server's info
                                // message is preferred over the generic error text.
                                if(ErrorHandler.checkResult(UserFeedListActivity.this, result, "doFeedOption")) {
                                    if(!TextUtils.isEmpty(result.getInfo())){
                                        info=result.getInfo();
                                    }
                                    showToast(info);
                                }
                            }
                        }catch (Exception e){
                            // Any exception while applying the response ends here, including the
                            // one thrown by a null result; checkException decides whether to show
                            // the generic message.
                            if(ErrorHandler.checkException(UserFeedListActivity.this, e, "doFeedOption")) {
                                showToast(info);
                            }
                        }

                    }
                }, "doFeedOption");
            }else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    private void toggleLike(final int index, final FeedInfo feedInfo, final boolean isLike){
        if(!UserManager.isLoggedIn()){
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        }else {
            if(ConnectionUtil.isNetworkAvailable(this)){
                showProgress("");
                // The first argument is "1" on every call here; the second is "1" to like and "2"
                // to unlike.
                ApiService.likeFeed("1",isLike ? "1" : "2",feedInfo.getUser_id(), feedInfo.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int id) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(UserFeedListActivity.this, result, "isLike");

                    }

                    @Override
                    public void onResponse(Result<String> result, int id) {
                        dismissProgress();
                        String info= UserFeedListActivity.this.getString(R.string.error_do);
                        try {
                            if(result.isSuccess()) {
                                int count = 0;
                                try {
                                    // A missing or unparsable like_nums counts as 0. Unliking
                                    // clamps at 0, so a post showing 0 likes stays at 0.
                                    count = Integer.parseInt(feedInfo.getLike_nums());
                                }catch (Exception e){}

                                if(isLike){
                                    count++;
                                }else {
                                    count--;
                                    if(count < 0) count = 0;
                                }
                                // is_like stores "0" for not liked, while the request sent "2";
                                // onLikeClick tests only for "1", so either value reads as not
                                // liked.
                                feedInfo.setIs_like(isLike ? "1" : "0");
                                feedInfo.setLike_nums(""+count);

                                adapterWithHF.notifyItemChangedHF(index);
                            }else {
                                if(ErrorHandler.checkResult(UserFeedListActivity.this, result, "isLike")) {
                                    if(!TextUtils.isEmpty(result.getInfo())){
                                        info=result.getInfo();
                                    }
                                    showToast(info);
                                }
                            }
                        }catch (Exception e){
                            if(ErrorHandler.checkException(UserFeedListActivity.this, e, "isLike")) {
                                showToast(info);
                            }
                        }

                    }
                }, "isLike");
            }else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    // init PageInfo
    private void initPageInfo(){
        pageInfo=new HttpHelpInfo();
        pageInfo.setPageindex(1);
        // showFeeds uses the same 10 as the list size below which load more is hidden.
        pageInfo.setPagesize(10);
        pageInfo.setState(0);
        pageInfo.setAction(0);
        // With run false, cancelRequest does nothing until loadFeeds starts a request.
        pageInfo.setRun(false);
        pageInfo.setFirst(true);
    }

    /**
     * 1.下拉刷新：action=0
     * 2.自动滚动加载更多：action=1
     *
     * @param showProgress 是否显示加载对话框
     */
    public void loadFeeds(boolean showProgress) {
        if(ConnectionUtil.isNetworkAvailable(this)) {
            requestTag="getAgentFeeds_"+System.currentTimeMillis();
            pageInfo.setRun(true);
            int pageIndex = 1;
            // pageindex advances only in showFeeds, after a non-empty page arrives, so a failed or
            // empty load more asks for the same page again. Example: pageindex 3 gives a request
            // for page 4, while a refresh always asks for page 1.
            if (pageInfo.getAction() == 1) {
                pageIndex = pageInfo.getPageindex() + 1;
            }
            if(showProgress){
                showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog aborts this request and leaves the screen.
                        HttpClientHolder.getInstance().cancelTag(requestTag);
                        finish();
                    }
                });
            }
            ApiService.getAgentFeeds(pageIndex, userId, new JsonCallback<Result<List<FeedInfo>>>() {
                @Override
                public void onError(Call call, CallResult result, int id) {
                    if(showProgress){
                        dismissProgress();
                    }
                    ErrorHandler.checkNetworkError(UserFeedListActivity.this, result, requestTag);
                    // Passes any exception carried by the failed call on to onLoadError so the
                    // footer can show the failure.
                    Exception ex = null;
                    if(result!=null){
                        ex = result.getException();
                    }
                    onLoadError(ex);
                }

                @Override
                public void onResponse(Result<List<FeedInfo>> result, int id) {
                    if(showProgress){
                        dismissProgress();
                    }
                    String msg = UserFeedListActivity.this.getString(R.string.error_do);
                    Exception ex = null;
                    try {
                        // Success returns before onLoadError. A server-side failure reaches
                        // onLoadError with ex still null, and an exception thrown while handling
                        // reaches it with that exception.
                        if (result.isSuccess()) {
                            showFeeds(result.getData());
                            pageInfo.setFirst(false);
                            return;
                        } else {
                            if(ErrorHandler.checkResult(UserFeedListActivity.this, result, requestTag)) {
                                if (!TextUtils.isEmpty(result.getInfo())) {
                                    msg = result.getInfo();
                                }
                                showToast(msg);
                            }
                        }
                    }catch (Exception e) {
                        ex = e;
                        if(ErrorHandler.checkException(UserFeedListActivity.this, e, requestTag)) {
                            showToast(msg);
                        }
                    }
                    onLoadError(ex);
                }
            }, requestTag);
        }else {
            // Resets the refresh or load-more state before showing the toast, so the spinner does
            // not stay up.
            onLoadError(null);
            showToast(getString(R.string.error_unnet));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10003:
                if(resultCode == RESULT_OK){
                    // Relies on the detail screen returning data that carries index and feedinfo
                    // whenever it reports RESULT_OK; index defaults to 0.
                    int index=data.getIntExtra("index",0);
                    FeedInfo feed=(FeedInfo) data.getSerializableExtra("feedinfo");

                    // Only the counters and the user's like, favor and vote states are copied
                    // back; the rest of the row is left as it was.
                    FeedInfo feedInfo=feedList.get(index);
                    feedInfo.setLike_nums(feed.getLike_nums());
                    feedInfo.setIs_like(feed.getIs_like());
                    feedInfo.setComment_nums(feed.getComment_nums());
                    feedInfo.setIs_favor(feed.getIs_favor());
                    feedInfo.setOption_log(feed.getOption_log());
                    feedInfo.setYes_nums(feed.getYes_nums());
                    feedInfo.setNo_nums(feed.getNo_nums());

                    feedAdapter.notifyItemChanged(index);
                }
                break;
        }
    }

    private void showFeeds(List<FeedInfo> feeds) {
        boolean empty;
        boolean hasNewData;
        int start=0, count=0;
        // Refresh: starts again from page 1 and takes the server's list as the new feedList; when
        // the server sends no list, the cleared list stays and the screen shows empty.
        if (pageInfo.getAction() == 0) {
            // 执行刷新
            feedList.clear();
            pageInfo.setPageindex(1);
            if (feeds != null) {
                feedList=feeds;
            }
            if (feedList == null) {
                feedList = new ArrayList<>();
            }else {
                count = feedList.size();
            }
            pfl_container.refreshComplete();
        } else if (pageInfo.getAction() == 1) {
            // 上拉加载更多
            if(feeds != null && feeds.size() > 0){
                // Load more: appends only a non-empty page, records where it starts for the range
                // insert below, and counts the page as loaded.
                start = feedList != null?feedList.size():0;
                count = feeds.size();
                feedList.addAll(feeds);
                pageInfo.setPageindex(pageInfo.getPageindex() + 1);
            }
        }
        empty = feedList == null || feedList.size() == 0;
        // empty drives the placeholder image, and hasNewData tells the load-more footer whether
        // this page added anything.
        hasNewData = feeds != null && feeds.size() > 0;

        if(empty){
            iv_nodata.setVisibility(View.VISIBLE);
        }else {
            iv_nodata.setVisibility(View.GONE);
        }
        final boolean finalEmpty = empty;
        final boolean finalHasNewData=hasNewData;
        // Applied 200 ms later on the handler, which onDestroy clears. Load more stays hidden
        // while the whole list has fewer than 10 posts, for example after a refresh returns 7; at
        // 10 or more the footer is reset with hasNewData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfl_container.setLoadMoreEnable(true);
                if (finalEmpty) {
                    pfl_container.hideMoreData();
                } else {
                    if (feedList.size() < 10) {
                        pfl_container.hideMoreData();
                    } else {
                        pfl_container.loadMoreComplete(finalHasNewData);
                    }
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }, 200);

        // Clears the in-flight flag, so cancelRequest no longer cancels anything.
        pageInfo.setRun(false);
        // Hands over the list reference, which a refresh may have replaced.
        feedAdapter.setFeeds(feedList);
        // Only an append to a non-empty list gets a range insert; for example, 10 shown plus 10
        // loaded gives an insert of 10 at position 10. Refreshes and a first page into an empty
        // list redraw everything.
        if(start!=0 && count!=0){
            adapterWithHF.notifyItemRangeInsertedHF(start, count);
        }else {
            adapterWithHF.notifyDataSetChangedHF();
        }
    }

    /**
     * 获取数据报错
     */
    private void onLoadError(Exception ex) {
        if (pageInfo != null) {
            pageInfo.setRun(false);
            // Ends whichever gesture started the load. A refresh just closes its header. A load
            // more with posts already shown stops and shows the failure in the footer; with
            // nothing shown, load more is turned off.
            if (pageInfo.getAction() == 0) {
                pfl_container.refreshComplete();
            } else {
                if (feedList != null && feedList.size() != 0) {
                    //the action is load more
                    pfl_container.setLoadingMore(false);
                    pfl_container.showFail(ex);
                } else {
                    pfl_container.setLoadMoreEnable(false);
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }

        }
    }

    /**
     * 停止正在运行的请求
     */
    public void cancelRequest() {
        // Cancels only while a request is marked as running, using the tag of the latest one;
        // pageInfo must already have been created by initViews.
        if (pageInfo.isRun()) {
            HttpClientHolder.getInstance().cancelTag(requestTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending load-more update so it cannot touch the layout after destruction, then
        // aborts any running feed request.
        handler.removeCallbacksAndMessages(null);
        cancelRequest();
    }

}
