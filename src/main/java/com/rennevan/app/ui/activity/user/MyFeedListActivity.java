/*
 * Shows the signed-in user's own feed posts in a pull-to-refresh list with automatic paging. From
 * each row the user can like a post, vote for or against it, comment on it or open it. A shared
 * HttpHelpInfo holds the paging state. The refresh and load-more listeners set its action (0
 * reload, 1 next page) before calling loadFeeds, which requests a page and passes the result to
 * showFeeds or onLoadFailed. Like and vote requests change the tapped FeedInfo in place only after
 * the server succeeds, then redraw just that row.
 */
package com.rennevan.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

public class MyFeedListActivity extends BaseActivity {
	@BindView(R.id.ibtn_titlebar_right)
	ImageButton ibtn_titlebar_right;

	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;

	@BindView(R.id.pfl_container)
	PtrClassicFrameLayout pfl_container;

	@BindView(R.id.rlv_container)
	RecyclerView rlv_container;


	/**
	 * Taken from the current user once in initViews and used only to key the stored last-update
	 * time.
	 */
	private String userId;
	private List<FeedInfo> feeds;
	private FeedInfoRecycleAdapter feedAdapter;
	private RecyclerAdapterWithHF wrapAdapter;
	/**
	 * Paging state shared by the listeners, loadFeeds, showFeeds and onLoadFailed; it is null
	 * until initPagingInfo runs.
	 */
	private HttpHelpInfo pagingInfo;

	/**
	 * Tag of the latest list request, so the cancel dialog and cancelRequest can abort that exact
	 * call.
	 */
	private String requestTag;

	/**
	 * Posts the delayed footer update from showFeeds; onDestroy clears it so no update runs after
	 * the screen is gone.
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
		tv_titlebar_title.setText(getString(R.string.myfeed));

		feeds = new ArrayList<FeedInfo>();

		userId = UserManager.getCurrentUser().getId();
		pfl_container.setLastUpdateTimeRelateObject(this);
		// Keying the last-update time by user id keeps each user's refresh timestamp separate.
		pfl_container.setLastUpdateTimeKey("myfeedlist_" + userId);
		pfl_container.setLoadingMinTime(1000);
		pfl_container.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up, so pulling
				// mid-list scrolls instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, rlv_container, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// action 0: reload from the first page
				pagingInfo.setAction(0);
				loadFeeds(false);
			}
		});

		rlv_container.setHasFixedSize(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setAutoMeasureEnabled(true);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		rlv_container.setLayoutManager(layoutManager);
		initAdapter();

		// Load-more stays off until a page has been shown; the delayed task in showFeeds turns it
		// on.
		pfl_container.setLoadMoreEnable(false);
		pfl_container.setAutoLoadMoreEnable(true);
		pfl_container.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// action 1: load the next page
				pagingInfo.setAction(1);
				loadFeeds(false);
			}
		});

		// Paging state must exist before the first load, because loadFeeds and its callbacks read
		// pagingInfo.
		initPagingInfo();
		loadFeeds(true);
	}

	private void initAdapter() {
		feedAdapter = new FeedInfoRecycleAdapter(this, feeds, 3, new FeedListener() {
			@Override
			public void onLikeClick(int index, FeedInfo feedInfo) {
				// A feed counts as liked only when is_like is exactly "1"; null or any other value
				// sends a like.
				if(feedInfo.getIs_like() != null && feedInfo.getIs_like().equals("1")) {
					toggleLike(index, feedInfo, false);
				} else {
					toggleLike(index, feedInfo, true);
				}
			}

			@Override
			public void onFeedPraise(int index, FeedInfo feedInfo, boolean isPraise) {
				// Votes unless option_log already holds the same choice: with "1" a praise is
				// skipped, with "2" a vote against is skipped. For example, option_log "1" and
				// isPraise false gives true && true, so the vote is sent. An empty log always
				// votes.
				if(TextUtils.isEmpty(feedInfo.getOption_log())
						|| (!feedInfo.getOption_log().equals("1") || !isPraise)
						&& (!feedInfo.getOption_log().equals("2") || isPraise)) {
					voteFeed(index, feedInfo, isPraise);
				}
			}

			@Override
			public void onAuthorClick(int index, FeedInfo feedInfo) {
				String userName = feedInfo.getUsername();
				startActivity(new Intent(MyFeedListActivity.this, UserDetailActivity.class)
						.putExtra("userid", feedInfo.getUser_id())
						.putExtra("username",userName));
			}

			@Override
			public void onCommentClick(int index, FeedInfo feedInfo) {
				Intent intent = new Intent(MyFeedListActivity.this,
						CommentListActivity.class);

				intent.putExtra("feedid", feedInfo.getId());

				intent.putExtra("userid", feedInfo.getUser_id());

				// Only type "2" feeds pass their title to the comment screen.
				if(feedInfo.getType() != null && feedInfo.getType().equals("2")) {
					intent.putExtra("title", feedInfo.getTitle());
				}

				startActivity(intent);
			}

			@Override
			public void onFavorClick(int index, FeedInfo feedInfo) {}
		});

		wrapAdapter = new RecyclerAdapterWithHF(feedAdapter);
		wrapAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
				// Type "2" opens the by-URL detail and type "4" a web page at live_url; other
				// types open the normal detail. Both detail screens use request code 10003 with
				// the row index, so onActivityResult can copy their counters back.
				FeedInfo feedInfo = feeds.get(position);
				if(feedInfo.getType() != null
						&& feedInfo.getType().equals("2")) {
					startActivityForResult(new Intent(MyFeedListActivity.this,
							FeedDetailByUrlActivity.class)
							.putExtra("feedid", feedInfo.getId())
							.putExtra("index", position), 10003);
				} else if(feedInfo.getType() != null
						&& feedInfo.getType().equals("4")) {
					startActivity(new Intent(MyFeedListActivity.this, WebDetailActivity.class)
							.putExtra("title", feedInfo.getTitle())
							.putExtra("url", feedInfo.getLive_url()));
				} else {
					startActivityForResult(new Intent(MyFeedListActivity.this,
							FeedDetailActivity.class)
							.putExtra("index", position)
							.putExtra("feedid", feedInfo.getId()), 10003);
				}
			}
		});

		rlv_container.setAdapter(wrapAdapter);
	}

	/**
	 * Sends a vote for or against and, on success, moves the counts locally instead of reloading
	 * the list. A user who is not logged in is sent to login, and no request is made without a
	 * network.
	 */
	private void voteFeed(final int index, final FeedInfo feedInfo, final boolean isPraise) {
		if(!UserManager.isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class)
					.putExtra("type", 0));
			return;
		}

		if(!ConnectionUtil.isNetworkAvailable(this)) {
			showToast(getString(R.string.error_unnet));
			return;
		}

		showProgress("");
		// isPraise maps to "1" and a vote against to "2", the same codes stored in option_log on
		// success.
		ApiService.optionFeed(feedInfo.getId(), feedInfo.getUser_id(), isPraise ? "1" : "2"
				, new JsonCallback<Result<String>>() {
			@Override
			public void onError(Call call, CallResult error, int connId) {
				dismissProgress();

				ErrorHandler.checkNetworkError(MyFeedListActivity.this, error, "doFeedOption");
			}

			@Override
			public void onResponse(Result<String> result, int connId) {
				dismissProgress();

				String toast = getString(R.string.error_do);
				try {
					if(result.isSuccess()) {
						int yesNum = 0;
						int noNum;
						// If yes_nums fails to parse, both counts start at 0; if only no_nums
						// fails, yes keeps its parsed value and no starts at 0.
						try {
							yesNum = Integer.parseInt(feedInfo.getYes_nums());
							noNum = Integer.parseInt(feedInfo.getNo_nums());
						} catch (Exception e) {
							noNum = 0;
						}

						if(isPraise) {
							yesNum++;
							// A non-empty option_log means this is a switch, so the opposite count
							// drops. For example, yes 5, no 3 with log "2" becomes yes 6, no 2,
							// and the floor at 0 stops a negative count.
							if(!TextUtils.isEmpty(feedInfo.getOption_log())) {
								noNum--;

								if(noNum < 0) {
									noNum = 0;
								}
							}
						} else {
							noNum++;
							if(!TextUtils.isEmpty(feedInfo.getOption_log())) {
								yesNum--;

								if(yesNum < 0) {
									yesNum = 0;
								}
							}
						}

						feedInfo.setOption_log(isPraise ? "1" : "2");
						feedInfo.setYes_nums("" + yesNum);
						feedInfo.setNo_nums("" + noNum);

						wrapAdapter.notifyItemChangedHF(index);
					} else if(ErrorHandler.checkResult(MyFeedListActivity.this, result, "doFeedOption")) {
						if(!TextUtils.isEmpty(result.getInfo())) {
							toast = result.getInfo();
						}

						showToast(toast);
					}
				} catch(Exception e) {
					if(ErrorHandler.checkException(MyFeedListActivity.this, e, "doFeedOption")) {
						showToast(toast);
					}
				}
			}
		}, "doFeedOption");
	}

	/**
	 * Likes or unlikes a feed ("1" or "2" to the server) and, on success, sets is_like to "1" or
	 * "0" and adjusts like_nums by one. It has the same login and network guards as voteFeed.
	 */
	private void toggleLike(final int index, final FeedInfo feedInfo, final boolean like) {
		if(!UserManager.isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class)
					.putExtra("type", 0));
			return;
		}

		if(!ConnectionUtil.isNetworkAvailable(this)) {
			showToast(getString(R.string.error_unnet));

			return;
		}

		showProgress("");
		ApiService.likeFeed("1", like
				? "1" : "2", feedInfo.getUser_id()
				, feedInfo.getId(), new JsonCallback<Result<String>>() {
					@Override
					public void onError(Call call, CallResult error, int connId) {
						dismissProgress();

						ErrorHandler.checkNetworkError(MyFeedListActivity.this, error, "isLike");
					}

					@Override
					public void onResponse(Result<String> result, int connId) {
						dismissProgress();

						String toast = getString(R.string.error_do);
						try {
							if(result.isSuccess()) {
								int num = 0;
								try {
									// A missing or non-numeric count starts from 0, so a like
									// shows 1 and an unlike stays at 0.
									num = Integer.parseInt(feedInfo.getLike_nums());
								} catch(Exception e) {
								}

								if(like) {
									num++;
								} else {
									num--;
									if(num < 0) {
										num = 0;
									}
								}

								feedInfo.setIs_like(like ? "1" : "0");
								feedInfo.setLike_nums("" + num);

								wrapAdapter.notifyItemChangedHF(index);
							} else if(ErrorHandler.checkResult(MyFeedListActivity.this, result, "isLike")) {
								if(!TextUtils.isEmpty(result.getInfo())) {
									toast = result.getInfo();
								}

								showToast(toast);
							}
						} catch(Exception e) {
							if(ErrorHandler.checkException(MyFeedListActivity.this, e, "isLike")) {
								showToast(toast);
							}
						}
					}
				}, "isLike");
	}

	/**
	 * Starts at page 1 with page size 10 and the reload action, with no request running and no
	 * page shown yet.
	 */
	private void initPagingInfo() {
		pagingInfo = new HttpHelpInfo();
		pagingInfo.setPageindex(1);
		pagingInfo.setPagesize(10);
		pagingInfo.setState(0);
		pagingInfo.setAction(0);

		pagingInfo.setRun(false);
		pagingInfo.setFirst(true);
	}

	/**
	 * Requests one page of the user's feeds. Every path ends in showFeeds, onLoadFailed or a
	 * cancel from the dialog, and each of those clears the run flag. The dialog is shown only for
	 * the first load; refresh and load-more rely on the layout's own indicators.
	 */
	public void loadFeeds(final boolean showDialog) {
		if(!ConnectionUtil.isNetworkAvailable(this)) {
			//没有网络反馈
			onLoadFailed(null);

			showToast(getString(R.string.error_unnet));
			return;
		}

		// The timestamp makes each tag distinct, so cancelling one load never hits a different
		// one.
		requestTag = "getAgentFeeds_" + System.currentTimeMillis();
		pagingInfo.setRun(true);

        // A reload always asks for page 1; a next-page load asks for pageindex + 1, e.g. pageindex
        // 2 requests page 3.
        int page = 1;
        if(pagingInfo.getAction() == 1) {
            page = pagingInfo.getPageindex() + 1;
        }

		if(showDialog) {
			// Cancelling the first-load dialog aborts the request and leaves the screen.
			showProgressDialog("", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					HttpClientHolder.getInstance().cancelTag(requestTag);
					finish();
				}
			});
		}

		ApiService.getUserFeeds(page, new JsonCallback<Result<List<FeedInfo>>>() {
			@Override
			public void onError(Call call, CallResult error, int connId) {
				if (showDialog) {
					dismissProgress();
				}

				ErrorHandler.checkNetworkError(MyFeedListActivity.this, error, requestTag);

				// Passes the underlying exception when there is one so the load-more footer can
				// show it.
				Exception e = error == null || null == error.getException() ? null : error.getException();
				onLoadFailed(e);
			}

			@Override
			public void onResponse(Result<List<FeedInfo>> result, int connId) {
				if(showDialog) {
					dismissProgress();
				}

				String toast = getString(R.string.error_do);
				Exception e = null;
				try {
					if(result.isSuccess()) {
						showFeeds(result.getData());

						pagingInfo.setFirst(false);

						// Returning here skips onLoadFailed; every other outcome reaches it below.
						return;
					} else if(ErrorHandler.checkResult(MyFeedListActivity.this, result, requestTag)) {
						if(!TextUtils.isEmpty(result.getInfo())) {
							toast = result.getInfo();
						}

						showToast(toast);
					}
				} catch (Exception error) {
					e = error;
					if(ErrorHandler.checkException(MyFeedListActivity.this, e, requestTag)) {
						showToast(toast);
					}
				}
				onLoadFailed(e);
			}
		}, requestTag);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Copies the counters the detail screen may have changed into the row at the returned
		// index, then redraws that row.
		if(requestCode == 10003 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("index", 0);
			FeedInfo feed = (FeedInfo) data.getSerializableExtra("feedinfo");

			FeedInfo old = feeds.get(position);
			old.setLike_nums(feed.getLike_nums());
			old.setIs_like(feed.getIs_like());
			old.setComment_nums(feed.getComment_nums());
			old.setIs_favor(feed.getIs_favor());
			old.setOption_log(feed.getOption_log());
			old.setYes_nums(feed.getYes_nums());
			old.setNo_nums(feed.getNo_nums());

			feedAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Merges a loaded page into feeds and refreshes the footer and adapter. A reload replaces the
	 * list and ends the refresh; a next page with items appends and advances pageindex. An empty
	 * next page changes nothing but still updates the footer.
	 */
	private void showFeeds(List<FeedInfo> newFeeds) {
		int oldCount = 0;
		int newCount = 0;
		int firstNewItem = 0;

		if(pagingInfo.getAction() == 0) {
			// After a reload feeds is the server's list, or an empty list when the server returned
			// none, so the adapter is given it again below.
			feeds.clear();
			pagingInfo.setPageindex(1);

			if(null != newFeeds) {
				feeds = newFeeds;
			}

			if(null == feeds) {
				feeds = new ArrayList<FeedInfo>();
			} else {
				newCount = feeds.size();
			}

			pfl_container.refreshComplete();
		} else if(pagingInfo.getAction() == 1
				&& null != newFeeds && newFeeds.size() > 0 ) {
			oldCount = feeds == null ? 0 : feeds.size();

			firstNewItem = oldCount;
			newCount = newFeeds.size();

			feeds.addAll(newFeeds);

			// pageindex advances only when a next page actually returned items, so an empty page
			// is asked for again on the next load-more.
			pagingInfo.setPageindex(pagingInfo.getPageindex() + 1);
		}

		final boolean noData = (null == feeds
				|| feeds.size() == 0);
		// Any non-empty page means more may follow; an empty one ends load-more.
		final boolean hasMore = (null != newFeeds && newFeeds.size() > 0);

		// Runs after a 200 ms delay. It enables load-more, then shows the empty message, hides the
		// footer or reports whether more exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pfl_container.setLoadMoreEnable(true);

				if (noData) {
					pfl_container.showNoData(getString(R.string.feed_empty));
				} else {
					// Fewer than 10 items in total, one page size, means everything fit on one
					// page, so no load-more footer is offered.
					if(feeds.size() < 10) {
						pfl_container.hideMoreData();
					} else {
						pfl_container.loadMoreComplete(hasMore);
					}
				}

				pfl_container.setInterceptEventWhileWorking(false);
			}
		}, 200);

		pagingInfo.setRun(false);
		feedAdapter.setFeeds(feeds);
		// Only an append to existing rows notifies a range; e.g. 10 rows plus 5 new inserts 5 rows
		// from position 10. A reload or empty result redraws everything.
		if(oldCount != 0 && newCount != 0) {
			wrapAdapter.notifyItemRangeInsertedHF(firstNewItem, newCount);
		} else {
			wrapAdapter.notifyDataSetChangedHF();
		}
	}

	/**
	 * Clears the run flag and resets the pull layout after a failed or unusable load.
	 */
	private void onLoadFailed(Exception e) {
		if (null == pagingInfo) {
			return;
		}

		pagingInfo.setRun(false);

		// A failed reload only ends the refresh. A failed next page shows the error in the footer
		// when rows exist. With no rows, load-more is turned off.
		if(pagingInfo.getAction() == 0) {
			pfl_container.refreshComplete();
		} else if(feeds != null
				&& feeds.size() != 0) {
			pfl_container.setLoadingMore(false);

			pfl_container.showFail(e);

			pfl_container.setInterceptEventWhileWorking(false);
		} else {
			pfl_container.setLoadMoreEnable(false);

			pfl_container.setInterceptEventWhileWorking(false);
		}
	}

	/**
	 * Cancels by the latest tag only while a load is marked as running.
	 */
	public void cancelRequest() {
		if(pagingInfo.isRun()) {
			HttpClientHolder.getInstance().cancelTag(requestTag);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the pending footer update before cancelling any request still in flight.
		handler.removeCallbacksAndMessages(null);

		cancelRequest();
	}

	@Override
	@OnClick({R.id.ibtn_titlebar_left})
	public void onClick(View view) {

		if (R.id.ibtn_titlebar_left == view.getId()) {
			finish();
		}

	}
}
