/*
 * Shows one catalog's feed as a paged list in a RecyclerView inside a pull-to-refresh frame, and
 * handles likes, up/down votes and opening detail screens from its rows. initData(true) must run
 * first: it reads the catalog, wires pull-to-refresh to action 0 and load-more to action 1, builds
 * the adapter and creates httpHelpInfo, which every load reads. loadFeedList turns action and page
 * index into a page number and calls ApiService.getFeedList. Success goes to handleFeedList, which
 * replaces or appends rows, while failure goes to handleLoadError to reset the frame.
 */
package com.rennevan.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Catalog;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.feed.CommentListActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.adapter.FeedInfoRecycleAdapter;
import com.rennevan.app.ui.adapter.listener.FeedListener;
import com.rennevan.app.ui.base.BaseFragment;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.entity.HttpHelpInfo;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FeedListFragment extends BaseFragment {

    // fragment传参参数
    private Catalog catalog;

    // 数据请求帮助实体类
    private HttpHelpInfo httpHelpInfo;

    // 首次自动加载确定是否显示加载dialog
    private boolean showLoadingDialog;

    /**
     * A checked load (loadFeedList(true)) returns early once this is false and needRefresh is
     * unset, so the automatic first load happens only once.
     */
    private boolean firstLoad = true;

    /**
     * Makes onVisible ignore its first call. Only later visibility changes can trigger a reload,
     * and only when needRefresh is set.
     */
    private boolean initPending = true;

    /**
     * Tag of the latest list request. Each load overwrites it, so cancelRequest can only cancel
     * the most recent one.
     */
    private String requestTag;

    @BindView(R.id.pfl_container)
    PtrClassicFrameLayout pfl_container;

    @BindView(R.id.rlv_container)
    RecyclerView rlv_container;

    // 数据列表
    private List<FeedInfo> feedInfoList;

    // 外部切换更新标识
    public boolean needRefresh = false;

    /**
     * 创建Fragment
     */
    public static FeedListFragment newInstance(Catalog catalog) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        // putSerializable requires Catalog to be Serializable. initData reads it back under the
        // same "catalog" key.
        args.putSerializable("catalog", catalog);
        fragment.setArguments(args);
        return fragment;
    }

    // 适配器实例
    private FeedInfoRecycleAdapter feedAdapter;

    private RecyclerAdapterWithHF adapterWithHF;

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedlist;
    }

    /**
     * 可见回调
     */
    @Override
    protected void onVisible() {
        // The first visibility after creation is skipped. Later ones reload only when an outside
        // caller has set needRefresh.
        if (initPending) {
            initPending = false;
        } else {
            if (needRefresh) {
                // Action 0 reloads page 1 even after a load-more left action 1 behind.
                httpHelpInfo.setAction(0);
                loadFeedList(true);
            }
        }
    }

    /**
     * 不可见回调
     */
    @Override
    protected void onHidden() {
    }

    @Override
    public void initData(boolean init) {
        if (init) {
            catalog = (Catalog) getArguments().getSerializable("catalog");
            feedInfoList = new ArrayList<>();
            pfl_container.setLastUpdateTimeRelateObject(this);
            // The key carries the catalog id, so each catalog's list keeps its own last-refresh
            // time.
            pfl_container.setLastUpdateTimeKey("feedlist_index_" + catalog.getCatalog_id());
            pfl_container.setLoadingMinTime(1000);
            pfl_container.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.titlebar_padding_bottom));
            pfl_container.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the RecyclerView is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, rlv_container, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Action 0 makes loadFeedList request page 1 and makes handleFeedList replace
                    // the list. checkFirst false skips the early return and the loading dialog.
                    httpHelpInfo.setAction(0);
                    loadFeedList(false);
                }
            });
            rlv_container.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            linearLayoutManager.setAutoMeasureEnabled(true);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlv_container.setLayoutManager(linearLayoutManager);
            initAdapter();
            // Load-more stays off until the delayed runnable in handleFeedList turns it on after
            // the first successful load.
            pfl_container.setLoadMoreEnable(false);
            pfl_container.setAutoLoadMoreEnable(true);
            pfl_container.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Action 1 requests pageindex + 1. The index itself advances only when that
                    // page comes back non-empty.
                    httpHelpInfo.setAction(1);
                    loadFeedList(false);
                }
            });
            // The listeners above dereference httpHelpInfo only when they fire, so creating it
            // after wiring them still comes before any load.
            initHttpHelpInfo();

            // Only catalog "0" loads here. Other catalogs are not loaded by initData.
            if (catalog.getCatalog_id().equals("0")) {
                loadFeedList(true);
            }
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        feedAdapter = new FeedInfoRecycleAdapter(getBaseActivity(), feedInfoList, 1, new FeedListener() {
            @Override
            public void onLikeClick(final int position, final FeedInfo feedInfo) {
                // "1" means already liked, so a tap unlikes. Any other value, including null,
                // sends a like.
                if (feedInfo.getIs_like() != null && feedInfo.getIs_like().equals("1")) {
                    doLike(position, feedInfo, false);
                } else {
                    doLike(position, feedInfo, true);
                }
            }

            @Override
            public void onFeedPraise(final int position, final FeedInfo feedInfo, final boolean isYes) {
                // The vote is sent when there is no earlier vote or the earlier one differs. For
                // example, option_log "1" with isYes true is ignored, while option_log "1" with
                // isYes false is sent.
                if (TextUtils.isEmpty(feedInfo.getOption_log()) ||
                        !(feedInfo.getOption_log().equals("1") && isYes) && !(feedInfo.getOption_log().equals("2") && !isYes)) {
                    doFeedOption(position, feedInfo, isYes);
                }
            }

            @Override
            public void onAuthorClick(final int position, final FeedInfo feedInfo) {
                startActivity(new Intent(getBaseActivity(), UserDetailActivity.class).putExtra("userid", feedInfo.getUser_id()).putExtra("username", feedInfo.getUsername()));
            }

            @Override
            public void onCommentClick(int position, FeedInfo feedInfo) {
                Intent intent = new Intent(getBaseActivity(), CommentListActivity.class).putExtra("feedid", feedInfo.getId()).putExtra("userid", feedInfo.getUser_id());
                // Only type "2" feeds pass their title on to the comment list.
                if (feedInfo.getType() != null && feedInfo.getType().equals("2")) {
                    intent.putExtra("title", feedInfo.getTitle());
                }
                startActivity(intent);
            }

            @Override
            public void onFavorClick(int position, FeedInfo feedInfo) {

            }
        });

        adapterWithHF = new RecyclerAdapterWithHF(feedAdapter);
        adapterWithHF.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The click position is used directly as the index into feedInfoList. Type "2" and
                // the default case open a detail screen for result 10003 with the position as
                // "index", so onActivityResult can update that row. Type "4" opens live_url in a
                // web page and expects no result.
                FeedInfo feedInfo = feedInfoList.get(position);
                if (feedInfo.getType() != null && feedInfo.getType().equals("2")) {
                    getBaseActivity().startActivityForResult(new Intent(getBaseActivity(), FeedDetailByUrlActivity.class).putExtra("feedid", feedInfo.getId()).putExtra("index", position), 10003);
                } else if (feedInfo.getType() != null && feedInfo.getType().equals("4")) {
                    getBaseActivity().startActivity(new Intent(getBaseActivity(), WebDetailActivity.class).putExtra("title", feedInfo.getTitle()).putExtra("url", feedInfo.getLive_url()));
                } else {
                    getBaseActivity().startActivityForResult(new Intent(getBaseActivity(), FeedDetailActivity.class).putExtra("index", position).putExtra("feedid", feedInfo.getId()), 10003);
                }
            }
        });
        rlv_container.setAdapter(adapterWithHF);
    }

    /**
     * 对帖子顶踩操作
     */
    private void doFeedOption(final int position, final FeedInfo feedInfo, final boolean isYes) {
        // Without a login the login screen opens and no vote is sent. Without a network only a
        // toast is shown.
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(getBaseActivity(), LoginActivity.class).putExtra("type", 0));
        } else if (ConnectionUtil.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showProgress("");
            ApiService.optionFeed(feedInfo.getId(), feedInfo.getUser_id(), isYes ? "1" : "2", new JsonCallback<Result<String>>() {
                @Override
                public void onError(Call call, CallResult result, int id) {
                    getBaseActivity().dismissProgress();
                    ErrorHandler.checkNetworkError(getBaseActivity(), result, "doFeedOption");
                }

                @Override
                public void onResponse(Result<String> response, int id) {
                    getBaseActivity().dismissProgress();
                    String error_content = getString(R.string.error_do);
                    try {
                        if (response.isSuccess()) {
                            // If parsing throws, the counts not yet parsed stay 0. For example, if
                            // yes_nums fails to parse, no_nums is left at 0 too.
                            int yes_nums = 0;
                            int no_nums = 0;
                            try {
                                yes_nums = Integer.parseInt(feedInfo.getYes_nums());
                                no_nums = Integer.parseInt(feedInfo.getNo_nums());
                            } catch (Exception e) {

                            }
                            // A new vote raises its own count. If an earlier vote exists, the
                            // opposite count also drops, clamped at 0. For example, yes 5, no 3
                            // and option_log "2", then a yes vote gives yes 6 and no 2.
                            if (isYes) {
                                yes_nums++;
                                if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                    no_nums--;
                                    if (no_nums < 0) {
                                        no_nums = 0;
                                    }
                                }
                            } else {
                                no_nums++;
                                if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                    yes_nums--;
                                    if (yes_nums < 0) {
                                        yes_nums = 0;
                                    }
                                }
                            }
                            // Stores the vote so the next onFeedPraise check sees it. The counts
                            // are written back as strings.
                            feedInfo.setOption_log(isYes ? "1" : "2");
                            feedInfo.setYes_nums(yes_nums + "");
                            feedInfo.setNo_nums(no_nums + "");
                            adapterWithHF.notifyItemChangedHF(position);
                        } else {
                            // The toast shows only when checkResult returns true, and it prefers
                            // the server's info text over the generic error_do.
                            if (ErrorHandler.checkResult(getBaseActivity(), response, "doFeedOption")) {
                                if (!TextUtils.isEmpty(response.getInfo())) {
                                    error_content = response.getInfo();
                                }
                                getBaseActivity().showToast(error_content);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(getBaseActivity(), e, "doFeedOption")) {
                            getBaseActivity().showToast(error_content);
                        }
                    }
                }
            }, "doFeedOption");
        } else {
            getBaseActivity().showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * 喜欢
     */
    private void doLike(final int position, final FeedInfo feedInfo, final boolean isLike) {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(getBaseActivity(), LoginActivity.class).putExtra("type", 0));
        } else if (ConnectionUtil.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showProgress("");
            // The second argument is "1" to like and "2" to unlike.
            ApiService.likeFeed("1", isLike ? "1" : "2", feedInfo.getUser_id(), feedInfo.getId(), new JsonCallback<Result<String>>() {
                @Override
                public void onError(Call call, CallResult result, int id) {
                    getBaseActivity().dismissProgress();
                    ErrorHandler.checkNetworkError(getBaseActivity(), result, "isLike");
                }

                @Override
                public void onResponse(Result<String> response, int id) {
                    getBaseActivity().dismissProgress();
                    String error_content = getString(R.string.error_do);
                    try {
                        if (response.isSuccess()) {
                            // A like_nums that can't be parsed counts as 0. Unliking clamps at 0,
                            // so like_nums "0" stays "0".
                            int count = 0;
                            try {
                                count = Integer.parseInt(feedInfo.getLike_nums());
                            } catch (Exception e) {

                            }
                            if (isLike) {
                                count++;
                            } else {
                                count--;
                                if (count < 0) {
                                    count = 0;
                                }
                            }
                            // Stored as "1" or "0", matching the check in onLikeClick.
                            feedInfo.setIs_like(isLike ? "1" : "0");
                            feedInfo.setLike_nums(count + "");
                            adapterWithHF.notifyItemChangedHF(position);
                        } else {
                            if (ErrorHandler.checkResult(getBaseActivity(), response, "isLike")) {
                                if (!TextUtils.isEmpty(response.getInfo())) {
                                    error_content = response.getInfo();
                                }
                                getBaseActivity().showToast(error_content);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(getBaseActivity(), e, "isLike")) {
                            getBaseActivity().showToast(error_content);
                        }
                    }
                }
            }, "isLike");
        } else {
            getBaseActivity().showToast(getString(R.string.error_unnet));
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 初始化数据请求帮助实体类
     */
    private void initHttpHelpInfo() {
        httpHelpInfo = new HttpHelpInfo();
        httpHelpInfo.setPageindex(1);
        httpHelpInfo.setPagesize(10);
        httpHelpInfo.setState(0);
        httpHelpInfo.setAction(0);
        httpHelpInfo.setRun(false);
        httpHelpInfo.setFirst(true);
    }

    private MainActivity getMainActivity() {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        return (MainActivity) getBaseActivity();
    }

    /**
     * 加载数据
     */
    public void loadFeedList(boolean checkFirst) {
        // A checked call proceeds only for the first load or an outside-requested refresh.
        // Unchecked calls from pull-to-refresh and load-more always proceed.
        if (checkFirst && !firstLoad && !needRefresh) {
            return;
        }
        if (ConnectionUtil.isNetworkAvailable(getBaseActivity())) {
            requestTag = "getFeedList_" + System.currentTimeMillis();
            // The run flag marks a list request as in flight for cancelRequest and
            // autoRefreshIfIdle. handleFeedList or handleLoadError clears it.
            httpHelpInfo.setRun(true);
            int page = httpHelpInfo.getPageindex();
            // For example, pageindex 2 with action 1 requests page 3. Action 0 always requests
            // page 1.
            if (httpHelpInfo.getAction() == 1) {
                page += 1;
            } else {
                page = 1;
            }

            // The dialog shows only for a checked first load or refresh, and is suppressed while
            // MainActivity's helpShowing is set.
            showLoadingDialog = false;
            if (checkFirst && firstLoad) {
                showLoadingDialog = true;
                firstLoad = false;
            }
            if (checkFirst && needRefresh) {
                showLoadingDialog = true;
            }

            if (getMainActivity().helpShowing) {
                showLoadingDialog = false;
            }
            if (showLoadingDialog) {
                getBaseActivity().showProgress("");
            }
            // Cleared before the request goes out, so a later visibility change won't reload again
            // unless needRefresh is set anew.
            needRefresh = false;

            // 执行请求任务
            ApiService.getFeedList(catalog.getCatalog_id(), page, new JsonCallback<Result<List<FeedInfo>>>() {

                @Override
                public void onError(Call call, CallResult result, int id) {
                    // Dismisses only if this request showed the dialog, mirroring the earlier
                    // decision.
                    if (showLoadingDialog) {
                        getBaseActivity().dismissProgress();
                    }
                    ErrorHandler.checkNetworkError(getBaseActivity(), result, requestTag);
                    Exception exception = null;
                    if (result != null) {
                        exception = result.getException();
                    }
                    handleLoadError(exception);
                }

                @Override
                public void onResponse(Result<List<FeedInfo>> response, int id) {
                    if (showLoadingDialog) {
                        getBaseActivity().dismissProgress();
                    }
                    String error_content = getString(R.string.error_do);
                    Exception loadException = null;
                    try {
                        if (response.isSuccess()) {
                            List<FeedInfo> list = response.getData();
                            handleFeedList(list);
                            httpHelpInfo.setFirst(false);
                            // Returning here keeps the success path out of the handleLoadError
                            // call below.
                            return;
                        } else {
                            if (ErrorHandler.checkResult(getBaseActivity(), response, requestTag)) {
                                if (!TextUtils.isEmpty(response.getInfo())) {
                                    error_content = response.getInfo();
                                }
                                getBaseActivity().showToast(error_content);
                            }
                        }
                    } catch (Exception e) {
                        loadException = e;
                        if (ErrorHandler.checkException(getBaseActivity(), e, requestTag)) {
                            getBaseActivity().showToast(error_content);
                        }
                    }
                    // Reached on a server-side failure, with a null exception, or after a caught
                    // exception, with that exception.
                    handleLoadError(loadException);
                }

            }, requestTag);
        } else {
            // Offline loads still reset the frame, so a pull or load-more indicator doesn't stay
            // spinning.
            handleLoadError(null);
            getBaseActivity().showToast(getString(R.string.error_unnet));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the counts and like, favor and vote states from the returned "feedinfo" onto the
        // row at "index", which defaults to 0, and then redraws that row.
        if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            int index = data.getIntExtra("index", 0);

            FeedInfo rfeedInfo = (FeedInfo) data.getSerializableExtra("feedinfo");

            FeedInfo feedInfo = feedInfoList.get(index);
            feedInfo.setLike_nums(rfeedInfo.getLike_nums());
            feedInfo.setIs_like(rfeedInfo.getIs_like());
            feedInfo.setComment_nums(rfeedInfo.getComment_nums());
            feedInfo.setIs_favor(rfeedInfo.getIs_favor());
            feedInfo.setOption_log(rfeedInfo.getOption_log());
            feedInfo.setYes_nums(rfeedInfo.getYes_nums());
            feedInfo.setNo_nums(rfeedInfo.getNo_nums());

            feedAdapter.notifyItemChanged(index);
        }
    }

    /**
     * 处理文章列表
     */
    private void handleFeedList(List<FeedInfo> feeds) {
        int start = 0;
        int end = 0;

        // Action 0 clears the list, resets the page index to 1 and adopts the response list itself
        // as feedInfoList. A null response leaves the emptied list in place.
        if (httpHelpInfo.getAction() == 0) {
            feedInfoList.clear();
            httpHelpInfo.setPageindex(1);

            if (feeds != null) {
                feedInfoList = feeds;
            }

            if (feedInfoList == null) {
                feedInfoList = new ArrayList<>();
            }

            start = 0;
            end = feedInfoList.size();
            // Ends the pull-to-refresh indicator started by onRefreshBegin.
            pfl_container.refreshComplete();

        } else if (httpHelpInfo.getAction() == 1) {
            // Action 1 appends only a non-empty page and then advances the page index. An empty
            // page leaves the list and the index unchanged.
            if (feeds != null && feeds.size() > 0) {
                start = feedInfoList != null ? feedInfoList.size() : 0;
                end = feeds.size();
                feedInfoList.addAll(feeds);
                httpHelpInfo.setPageindex(httpHelpInfo.getPageindex() + 1);
            }
        }

        // Both flags are computed now and read later by the delayed runnable. feedInfoList itself
        // is read again when the runnable runs.
        final boolean showEmpty = feedInfoList == null || feedInfoList.size() == 0;
        final boolean loadMoreEnabled = feeds == null || feeds.size() <= 0 ? false : true;
        // After 200 ms on MainActivity's handler, load-more is turned on. An empty list shows
        // feed_empty. Fewer than 10 items hides the more-data footer. Otherwise loadMoreComplete
        // gets whether the last page had items, so 15 items followed by an empty page gives
        // loadMoreComplete(false).
        getMainActivity().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfl_container.setLoadMoreEnable(true);
                if (showEmpty) {
                    pfl_container.showNoData(getString(R.string.feed_empty));
                } else {
                    if (feedInfoList.size() < 10) {
                        pfl_container.hideMoreData();
                    } else {
                        pfl_container.loadMoreComplete(loadMoreEnabled);
                    }
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }, 200);

        // 重置标识
        httpHelpInfo.setRun(false);
        // The adapter is handed the current list because action 0 may have replaced the list
        // reference.
        feedAdapter.setFeeds(feedInfoList);
        // A refresh or an empty page redraws everything. An append inserts from start for end
        // items, so 10 items plus a page of 10 gives notifyItemRangeInsertedHF(10, 10).
        if (start == 0 || end == 0) {
            adapterWithHF.notifyDataSetChangedHF();
        } else {
            adapterWithHF.notifyItemRangeInsertedHF(start, end);
        }
    }

    /**
     * 加载错误处理
     */
    private void handleLoadError(Exception exception) {
        // A failed refresh only ends the pull indicator. A failed load-more turns load-more off
        // when the list is empty, and otherwise stops loading and shows the failure footer with
        // the exception.
        if (httpHelpInfo != null) {
            httpHelpInfo.setRun(false);
            if (httpHelpInfo.getAction() == 0) {
                pfl_container.refreshComplete();
            } else {
                if (feedInfoList == null || feedInfoList.size() == 0) {
                    pfl_container.setLoadMoreEnable(false);
                } else {
                    pfl_container.setLoadingMore(false);
                    pfl_container.showFail(exception);
                }
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }
    }

    /**
     * 取消请求任务
     */
    public void cancelRequest() {
        // Cancels by the latest requestTag, and only while the run flag says a list request is in
        // flight.
        if (httpHelpInfo.isRun()) {
            HttpClientHolder.getInstance().cancelTag(requestTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    public void autoRefreshIfIdle() {
        // Requires bound views, a finished initData and no running request. autoRefresh goes
        // through the handler set in initData, so it reloads page 1 with action 0.
        if (pfl_container != null && httpHelpInfo != null && !httpHelpInfo.isRun()) {
            pfl_container.autoRefresh();
        }
    }
}
