/*
 * Shows the signed-in user's favourited feeds in a pull-to-refresh RecyclerView with paging, and
 * lets each row be favourited, liked, voted on or opened. initViews wires the pull and load-more
 * listeners, which set pageInfo's action (0 reload, 1 next page) before calling loadFeeds. Each
 * response ends in updateFeeds on success or handleLoadError otherwise, and both settle the pull
 * frame's refresh and footer state. The feeds list is shared by the adapter, the click handlers
 * and onActivityResult, so updateFeeds hands any replacement list back to the adapter. Row actions
 * call the API and, on success, patch that FeedInfo in place and redraw only its row.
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

public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.ibtn_titlebar_right)
    ImageButton ibtn_titlebar_right;
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.pfl_container)
    PtrClassicFrameLayout pfl_container;
    @BindView(R.id.rlv_container)
    RecyclerView rlv_container;

    private FeedInfoRecycleAdapter adapter;
    /**
     * Backing list for the adapter; a refresh in updateFeeds may swap in the server's list, so
     * handlers read this field each time rather than holding their own reference.
     */
    private List<FeedInfo> feeds;
    private RecyclerAdapterWithHF hfAdapter;
    /**
     * requestTag is regenerated for every load and serves both as the cancel key for the in-flight
     * request and as the key passed to ErrorHandler.
     */
    private String userId, requestTag;
    /**
     * Paging state: action 0 means reload from page 1, action 1 means fetch pageindex + 1; run
     * marks a load in flight so cancelRequest knows whether to cancel.
     */
    private HttpHelpInfo pageInfo;
    /**
     * Main-thread handler for the delayed footer update in updateFeeds; its pending callbacks are
     * dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_recyclerview_bg;
    }

    @Override
    public void initViews() {
        ibtn_titlebar_right.setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.mycollection));

        feeds = new ArrayList<>();
        //刷新的相关设定
        pfl_container.setLastUpdateTimeRelateObject(this);
        // The user id keys the stored last-refresh time, so each account keeps its own label;
        // getCurrentUser() is dereferenced directly here.
        userId = UserManager.getCurrentUser().getId();
        pfl_container.setLastUpdateTimeKey("feedlist_" + userId);
        // Keeps the refresh header shown for at least 1000 ms even when the response arrives
        // sooner.
        pfl_container.setLoadingMinTime(1000);
        pfl_container.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when rlv_container is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rlv_container, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Action 0 makes loadFeeds ask for page 1 and updateFeeds replace the list; no
                // dialog is shown because the pull header already shows progress.
                pageInfo.setAction(0);
                loadFeeds(false);
            }
        });

        //RecyclerView的配置，注意设置LayoutManager
        rlv_container.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_container.setLayoutManager(layoutManager);
        initAdapter(); //初始化RecyclerView适配器相关

        // 加载更多的设置
        pfl_container.setLoadMoreEnable(false);
        pfl_container.setAutoLoadMoreEnable(true);
        pfl_container.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Action 1 makes loadFeeds ask for pageindex + 1; pageindex itself only advances
                // in updateFeeds when that page returned rows.
                pageInfo.setAction(1);
                loadFeeds(false);
            }
        });

        // pageInfo must exist before loadFeeds runs; the listeners above only dereference it when
        // they fire later.
        initPageInfo();//初始化分页的配置
        // The first load shows a cancellable dialog; cancelling it aborts the request and closes
        // the screen.
        loadFeeds(true);
    }

    /**
     * 初始化RecyclerView适配器相关
     */
    private void initAdapter() {
        // Each callback is named for the control tapped: onFavorClick toggles the
        // favourite, onLikeClick toggles the like, onAuthorClick opens the author's detail, and
        // onCommentClick opens the comment list.
        adapter = new FeedInfoRecycleAdapter(this, feeds, 2, new FeedListener() {
            @Override
            public void onFavorClick(int position, FeedInfo info) {
                // Toggle: a feed marked "1" sends "2", anything else, null included, sends "1".
                String isFavor = "2";
                if (info.getIs_favor() != null && info.getIs_favor().equals("1"))
                    isFavor = "2";
                else
                    isFavor = "1";
                favorFeed(position, info, isFavor);
            }

            @Override
            public void onLikeClick(final int position, final FeedInfo info) {
                // Toggle: is_like "1" asks to unlike, any other value, null included, asks to
                // like.
                if (info.getIs_like() != null && info.getIs_like().equals("1"))
                    likeFeed(position, info, false);
                else
                    likeFeed(position, info, true);
            }

            @Override
            public void onFeedPraise(final int position, final FeedInfo info, final boolean isLike) {
                // A vote is skipped only when it repeats the recorded one: option_log "1" with
                // isLike true, or "2" with isLike false. An empty log or the opposite vote is
                // sent, e.g. log "2" with isLike true.
                if (TextUtils.isEmpty(info.getOption_log()) ||
                        !((info.getOption_log().equals("1") && isLike) || info.getOption_log().equals("2") && !isLike))
                    submitFeedOption(position, info, isLike);
            }

            @Override
            public void onAuthorClick(int position, FeedInfo info) {
                startActivity(new Intent(MyCollectionActivity.this, UserDetailActivity.class).putExtra("userid", info.getUser_id()).putExtra("username", info.getUsername()));
            }

            @Override
            public void onCommentClick(int position, FeedInfo info) {
                Intent intent = new Intent(MyCollectionActivity.this, CommentListActivity.class).putExtra("feedid", info.getId()).putExtra("userid", info.getUser_id());
                // Only type "2" feeds pass their title to the comment list.
                if (info.getType() != null && info.getType().equals("2"))
                    intent.putExtra("title", info.getTitle());
                startActivity(intent);
            }
        });
        // The wrapper adds header/footer support; the positions its click listener reports are
        // used directly as indexes into feeds.
        hfAdapter = new RecyclerAdapterWithHF(adapter);
        hfAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Type "2" opens the URL-based detail, "4" opens live_url in a web page with no
                // result expected, and any other type opens the regular detail. Both detail
                // screens get request code 10003 plus the index so onActivityResult can patch the
                // row.
                FeedInfo feedInfo = feeds.get(position);
                if (feedInfo.getType() != null && feedInfo.getType().equals("2"))
                    startActivityForResult(new Intent(MyCollectionActivity.this, FeedDetailByUrlActivity.class).putExtra("feedid", feedInfo.getId()).putExtra("index", position), 10003);
                else if (feedInfo.getType() != null && feedInfo.getType().equals("4"))
                    startActivity(new Intent(MyCollectionActivity.this, WebDetailActivity.class).putExtra("title", feedInfo.getTitle()).putExtra("url", feedInfo.getLive_url()));
                else
                    startActivityForResult(new Intent(MyCollectionActivity.this, FeedDetailActivity.class).putExtra("index", position).putExtra("feedid", feedInfo.getId()), 10003);
            }
        });
        rlv_container.setAdapter(hfAdapter);
    }

    private void favorFeed(final int position, final FeedInfo feed, final String isFavor) {
        // Signed-out users go to login, offline shows a toast, otherwise the API is called under
        // the "favor" tag. An unfavourited item stays in the list with its state changed.
        if (!UserManager.isLoggedIn())
            startActivity(new Intent(this, LoginActivity.class).putExtra("type",0));
        else if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            ApiService.favorFeed(feed.getId(), isFavor, new JsonCallback<Result<String>>() {
                @Override
                public void onResponse(Result<String> result, int id) {
                    dismissProgress();
                    String tip = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            // The local flag becomes "1" when "1" was sent and "0" for any other
                            // value.
                            if (isFavor.equals("1"))
                                feed.setIs_favor("1");
                            else
                                feed.setIs_favor("0");
                            hfAdapter.notifyItemChangedHF(position);
                        } else {
                            //做一些错误信息的处理
                            if (ErrorHandler.checkResult(MyCollectionActivity.this, result, "favor")) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    tip = result.getInfo();
                                showToast(tip);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions raised while reading the result are reported through
                        // checkException with the same fallback text.
                        if (ErrorHandler.checkException(MyCollectionActivity.this, e, "favor"))
                            showToast(tip);
                    }
                }

                @Override
                public void onError(Call call, CallResult obj, int id) {
                    dismissProgress();
                    //做一些网络的错误处理
                    ErrorHandler.checkNetworkError(MyCollectionActivity.this, obj, "favor");
                }
            }, "favor");
        } else
            showToast(getString(R.string.error_unnet));
    }

    /**
     * Records an agree ("1") or disagree ("2") vote; login and network checks match favorFeed.
     */
    private void submitFeedOption(final int position, final FeedInfo feed, final boolean isAgree) {
        if (!UserManager.isLoggedIn())
            startActivity(new Intent(this, LoginActivity.class).putExtra("type",0));
        else if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            ApiService.optionFeed(feed.getId(), feed.getUser_id(), isAgree ? "1" : "2", new JsonCallback<Result<String>>() {
                @Override
                public void onResponse(Result<String> result, int id) {
                    dismissProgress();
                    String tip = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            // Counts start from the string fields; a null or non-numeric value
                            // leaves that count at 0 because the catch is empty.
                            int yes = 0, no = 0;
                            try {
                                yes = Integer.parseInt(feed.getYes_nums());
                                no = Integer.parseInt(feed.getNo_nums());
                            } catch (Exception e) {
                            }
                            // Adds one to the chosen side and, when any earlier vote is logged,
                            // removes one from the other side, floored at 0. Example: yes "5", no
                            // "3", log "2", agree gives yes 6, no 2.
                            if (isAgree) {
                                yes += 1;
                                // a previous vote is moved from "no" to "yes"
                                if (!TextUtils.isEmpty(feed.getOption_log())) {
                                    no -= 1;
                                    if (no < 0)
                                        no = 0;
                                }
                            } else {
                                no += 1;
                                if (!TextUtils.isEmpty(feed.getOption_log())) {
                                    yes -= 1;
                                    if (yes < 0)
                                        yes = 0;
                                }
                            }
                            // The log is updated only after the counts, since the count step reads
                            // the previous log.
                            feed.setOption_log(isAgree ? "1" : "2");
                            feed.setYes_nums(yes + "");
                            feed.setNo_nums(no + "");
                            hfAdapter.notifyItemChangedHF(position);
                        } else {
                            //做一些错误信息的处理
                            if (ErrorHandler.checkResult(MyCollectionActivity.this, result, "doFeedOption")) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    tip = result.getInfo();
                                showToast(tip);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(MyCollectionActivity.this, e, "doFeedOption"))
                            showToast(tip);
                    }
                }

                @Override
                public void onError(Call call, CallResult obj, int id) {
                    dismissProgress();
                    //做一些网络的错误处理
                    ErrorHandler.checkNetworkError(MyCollectionActivity.this, obj, "doFeedOption");
                }
            }, "doFeedOption");
        } else
            showToast(getString(R.string.error_unnet));
    }

    /**
     * Sends "1" for like and "2" for unlike, but stores "1" or "0" locally in is_like.
     */
    private void likeFeed(final int position, final FeedInfo feed, final boolean like) {
        if (!UserManager.isLoggedIn())
            startActivity(new Intent(this, LoginActivity.class).putExtra("type",0));
        else if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            ApiService.likeFeed("1", like ? "1" : "2", feed.getUser_id(), feed.getId(), new JsonCallback<Result<String>>() {
                @Override
                public void onResponse(Result<String> result, int id) {
                    dismissProgress();
                    String tip = getString(R.string.error_do);
                    int count = 0;
                    try {
                        if (result.isSuccess()) {
                            try {
                                // A like_nums that does not parse counts as 0; unliking is floored
                                // at 0, so "0" stays "0".
                                count = Integer.parseInt(feed.getLike_nums());
                            } catch (Exception e) {
                            }
                            if (like)
                                count += 1;
                            else {
                                count -= 1;
                                if (count < 0)
                                    count = 0;
                            }
                            feed.setIs_like(like ? "1" : "0");
                            feed.setLike_nums(count + "");
                            hfAdapter.notifyItemChangedHF(position);
                        } else {
                            //做一些错误信息的处理
                            if (ErrorHandler.checkResult(MyCollectionActivity.this, result, "isLike")) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    tip = result.getInfo();
                                showToast(tip);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(MyCollectionActivity.this, e, "isLike"))
                            showToast(tip);
                    }
                }

                @Override
                public void onError(Call call, CallResult obj, int id) {
                    dismissProgress();
                    //做一些网络的错误处理
                    ErrorHandler.checkNetworkError(MyCollectionActivity.this, obj, "isLike");
                }
            }, "isLike");
        } else
            showToast(getString(R.string.error_unnet));
    }

    /**
     * 初始化分页的配置
     */
    private void initPageInfo() {
        // Starts on page 1 with action 0; first is cleared after the first successful load.
        pageInfo = new HttpHelpInfo();
        pageInfo.setPageindex(1);
        pageInfo.setPagesize(10);
        pageInfo.setState(0);
        pageInfo.setAction(0);
        pageInfo.setRun(false);
        pageInfo.setFirst(true);
    }

    /**
     * 加载数据
     */
    public void loadFeeds(final boolean isLoadingDialog) {
        if (ConnectionUtil.isNetworkAvailable(this)) {//判断是否有网络
            // A time-based tag per call means a later cancel targets only this request.
            requestTag = "getAgentFeeds_" + System.currentTimeMillis();
            pageInfo.setRun(true);
            // Reload always asks for page 1; load-more asks for the next one, e.g. pageindex 3
            // gives 4.
            int pageIndex = 1;
            if (pageInfo.getAction() == 1)
                pageIndex = pageInfo.getPageindex() + 1;
            if (isLoadingDialog) {
                showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the first-load dialog aborts the request and leaves the
                        // screen.
                        HttpClientHolder.getInstance().cancelTag(requestTag);
                        finish();
                    }
                });
            }
            ApiService.getMyFavor(pageIndex, new JsonCallback<Result<List<FeedInfo>>>() {
                @Override
                public void onResponse(Result<List<FeedInfo>> result, int id) {
                    if (isLoadingDialog)
                        dismissProgress();
                    String tip = getString(R.string.error_do);
                    Exception exception = null;
                    try {
                        if (result.isSuccess()) {
                            // The early return means handleLoadError runs only for a failed result
                            // or an exception.
                            updateFeeds(result.getData());
                            pageInfo.setFirst(false);
                            return;
                        } else {
                            //做一些错误信息的处理
                            if (ErrorHandler.checkResult(MyCollectionActivity.this, result, requestTag)) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    tip = result.getInfo();
                                showToast(tip);
                            }
                        }
                    } catch (Exception e) {
                        exception = e;
                        if (ErrorHandler.checkException(MyCollectionActivity.this, e, requestTag))
                            showToast(tip);
                    }
                    // A server-reported failure arrives here with a null exception; a thrown one
                    // is passed along for the footer.
                    handleLoadError(exception);
                }

                @Override
                public void onError(Call call, CallResult obj, int id) {
                    if (isLoadingDialog)
                        dismissProgress();
                    //做一些网络的错误处理
                    ErrorHandler.checkNetworkError(MyCollectionActivity.this, obj, requestTag);
                    Exception exception = null;
                    // obj may be null, in which case handleLoadError gets null.
                    if (obj != null)
                        exception = obj.getException();
                    handleLoadError(exception);
                }
            }, requestTag);
        } else {
            // Offline, the pull state is still reset so the refresh header or load-more footer
            // does not stay spinning.
            handleLoadError(null);
            showToast(getString(R.string.error_unnet));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screens (10003) with RESULT_OK are applied; index defaults
        // to 0. Only counters and flags are copied onto the existing object, leaving the rest of
        // the row as loaded.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", 0);
            FeedInfo newFeed = (FeedInfo) data.getSerializableExtra("feedinfo");
            FeedInfo oldFeed = feeds.get(index);
            oldFeed.setLike_nums(newFeed.getLike_nums());
            oldFeed.setIs_like(newFeed.getIs_like());
            oldFeed.setComment_nums(newFeed.getComment_nums());
            oldFeed.setIs_favor(newFeed.getIs_favor());
            oldFeed.setOption_log(newFeed.getOption_log());
            oldFeed.setYes_nums(newFeed.getYes_nums());
            oldFeed.setNo_nums(newFeed.getNo_nums());
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * 更新加载的数据
     */
    private void updateFeeds(List<FeedInfo> toAdd) {
        // Every returned item is marked favourited so rows render that way whatever the server
        // sent.
        if (toAdd != null && toAdd.size() > 0){
            for (FeedInfo info : toAdd)
                info.setIs_favor("1");
        }
        int start = 0, count = 0;
        boolean isHasMore = true;
        boolean isEmpty = false;
        // Reload: the list is replaced by the server's list, or emptied when it is null, pageindex
        // resets to 1, and start stays 0 so a full redraw follows.
        if (pageInfo.getAction() == 0) {//初始化刷新
            feeds.clear();
            pageInfo.setPageindex(1);
            if (toAdd != null)
                feeds = toAdd;
            if (feeds == null) {
                feeds = new ArrayList<>();
                count = 0;
            } else
                count = feeds.size();
            start = 0;
            pfl_container.refreshComplete();
        } else if (pageInfo.getAction() == 1) {//加载更多
            if (toAdd != null && toAdd.size() > 0) {
                start = feeds == null ? 0 : feeds.size();
                count = toAdd.size();
                feeds.addAll(toAdd);
                pageInfo.setPageindex(pageInfo.getPageindex() + 1);
            }
        }
        // update "loading more" state
        if (feeds == null || feeds.size() == 0)
            isEmpty = true;
        // A null or empty page means there are no further pages.
        if (toAdd == null || toAdd.size() <= 0)
            isHasMore = false;
        final boolean finalIsHasMore = isHasMore;
        final boolean finalIsEmpty = isEmpty;
        //这里多做了一个延时的操作
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // update "loading more" state
                pfl_container.setLoadMoreEnable(true);
                if (finalIsEmpty) {
                    pfl_container.showNoData(getString(R.string.collection_empty));
                } else {
                    if (feeds.size() < 10)
                        pfl_container.hideMoreData();
                    else
                        pfl_container.loadMoreComplete(finalIsHasMore);
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }, 200);
        pageInfo.setRun(false);
        // The adapter gets the possibly replaced list before any notify call.
        adapter.setFeeds(feeds);
        // A range insert happens only for an append that added rows; a reload (start 0) or empty
        // page redraws everything.
        if (start != 0 && count != 0)
            hfAdapter.notifyItemRangeInsertedHF(start, count);
        else
            hfAdapter.notifyDataSetChangedHF();
    }

    /**
     * Settles the pull frame after a failed load: a reload just ends the refresh, while load-more
     * disables the footer when the list is empty or shows the failure with the exception
     * otherwise.
     */
    private void handleLoadError(Exception exception) {
        if (pageInfo != null) {
            pageInfo.setRun(false);
            if (pageInfo.getAction() == 0)//初始化刷新
                pfl_container.refreshComplete();
            else {//加载更多
                if (feeds == null || feeds.size() == 0)
                    pfl_container.setLoadMoreEnable(false);
                else {// update "loading more" state
                    pfl_container.setLoadingMore(false);
                    pfl_container.showFail(exception);
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // Cancels only when a load is marked running.
        if (pageInfo.isRun())
            HttpClientHolder.getInstance().cancelTag(requestTag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed footer update so it cannot touch views after destroy, then
        // cancels any running load.
        handler.removeCallbacksAndMessages(null);
        cancelRequest();
    }

    @Override
    @OnClick(R.id.ibtn_titlebar_left)
    public void onClick(View v) {
        // The left title-bar button closes the screen.
        if (R.id.ibtn_titlebar_left == v.getId())
            finish();
    }
}
