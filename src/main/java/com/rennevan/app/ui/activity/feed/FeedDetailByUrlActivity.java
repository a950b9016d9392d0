/*
 * Shows a feed item whose content is a web address inside a WebView. On start it reads the
 * "feedid" extra, fetches the item's details, sets the like and collection buttons from them, and
 * loads the normalized address. Clicks then drive like and collection requests (login required),
 * sharing to Weixin chat, timeline or the clipboard, and opening the comment list. Each of these
 * checks that the details have loaded. Any successful like or collection change marks the data as
 * changed, so leaving the screen returns RESULT_OK with the caller's index and the updated
 * FeedInfo. Pause, resume and destroy are passed on to the WebView.
 */
package com.rennevan.app.ui.activity.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.string.StringUnescapers;
import com.rennevan.app.widget.MenuShareDialog;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.common.WebViewHelper;
import com.rennevan.lib.image.BitmapUtils;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.widget.BaseBottomMenu;

import java.util.HashMap;

import okhttp3.Call;

public class FeedDetailByUrlActivity extends BaseActivity {
	@BindView(R.id.wv_container) WebView wv_container;
	@BindView(R.id.ibtn_like) ImageButton ibtn_like;
	@BindView(R.id.ibtn_collection) ImageButton ibtn_collection;
	@BindView(R.id.pb_progress) ProgressBar pb_progress;
	@BindView(R.id.ll_container) LinearLayout ll_container;
	
	private ClipboardManager clipboardManager;
	
	private FeedInfo feedInfo;
	private String feedId;
	private MenuShareDialog shareDialog;
	/**
	 * Set only by a successful like or collection response; finishWithResult uses it to decide
	 * whether to report a result at all.
	 */
	private boolean dataChanged;
	/**
	 * Position supplied by the caller, returned unchanged in the result so the caller knows which
	 * item changed.
	 */
	private int index;
	
	@Override
	public boolean shouldSkipInit() {
		return false;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_feeddetail_url;
	}

	@Override
	public void initViews() {
		index = getIntent().getIntExtra("index",0);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		WebViewHelper.setupWebView(this, wv_container, pb_progress, new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed in the page opens in this same WebView; returning true tells
				// the WebView the load is already handled.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Callbacks can still arrive around teardown, hence the null guard on the progress
				// bar.
				if(pb_progress!=null){
					pb_progress.setVisibility(View.VISIBLE);
					pb_progress.setProgress(0);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(pb_progress!=null){
					pb_progress.setVisibility(View.GONE);
				}
			}
		},null);
		feedId = getIntent().getStringExtra("feedid");
		loadFeedDetail();
	}
	
	private void loadFeedDetail(){
		if(ConnectionUtil.isNetworkAvailable(this)){
			// Cancelling the dialog cancels the request by the same tag passed to getFeedDetail
			// below, and closes the screen, since nothing would be shown without the details.
			showProgressDialog("", new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					HttpClientHolder.getInstance().cancelTag("getFeedDetail");
					finish();
				}
			});
			ApiService.getFeedDetail(feedId, new JsonCallback<Result<FeedInfo>>() {

				@Override
				public void onError(Call call, CallResult e, int id) {
					dismissProgress();
					ErrorHandler.checkNetworkError(FeedDetailByUrlActivity.this, e,"getFeedDetail");
				}

				@Override
				public void onResponse(Result<FeedInfo> response, int id) {
					dismissProgress();
					// Fallback message, replaced by the server's info text when that is non-empty;
					// it is shown only when checkResult returns true.
					String msg = getString(R.string.error_do);
					try{
						if(response.isSuccess()){
							feedInfo = response.getData();
							showFeedDetail();
						}else{
							if(ErrorHandler.checkResult(FeedDetailByUrlActivity.this, response,"getOtheruserinfo")){
								if(!TextUtils.isEmpty(response.getInfo())){
									msg = response.getInfo();
								}
								showToast(msg);
							}
						}
					}catch(Exception e){
						if(ErrorHandler.checkException(FeedDetailByUrlActivity.this, e,"getFeedDetail")){
							showToast(msg);
						}
					}
				}
			}, "getFeedDetail");		
		}else{
			showToast(getString(R.string.error_unnet));
		}
	}
	
	private void showFeedDetail(){
		// A null or any value other than "1" counts as not liked.
		boolean liked = feedInfo.getIs_like()!=null && feedInfo.getIs_like().equals("1");
		// The tag holds the action the next tap should send: "1" means not yet liked, so a tap
		// likes; "2" means liked, so a tap unlikes.
		ibtn_like.setTag(liked?"2":"1");
		ibtn_like.setImageResource(liked?R.drawable.icon_like_selected2:R.drawable.icon_like_unselected2);
		
		boolean collected = feedInfo.getIs_favor()!=null && feedInfo.getIs_favor().equals("1");
		ibtn_collection.setTag(collected?"2":"1");
		ibtn_collection.setImageResource(collected?R.drawable.icon_collection_selected2:R.drawable.icon_collection_unselected2);
		
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		String url = feedInfo.getContent();
		if(!TextUtils.isEmpty(url)){
			if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
				url = "http://" + url;
			}
			url = StringUnescapers.unescape(url);
			wv_container.loadUrl(url, extraHeaders);
		}
	}
	
	private void finishWithResult() {
		// Without a change no result is set, so the caller gets the platform default,
		// RESULT_CANCELED.
		if(dataChanged){
			Intent intent = new Intent();
			intent.putExtra("index", index);
			intent.putExtra("feedinfo", feedInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	@OnClick({R.id.ibtn_back,R.id.ibtn_share,R.id.ibtn_collection,R.id.ibtn_like,R.id.tv_commentlist})
	public void onClick(View v) {
		if(R.id.ibtn_back==v.getId()){
			finishWithResult();
		}else if(R.id.ibtn_share==v.getId()){
			// feedInfo stays null until the detail request succeeds, so share, collection, like
			// and comment taps do nothing before then.
			if(feedInfo!=null){
				// The dialog and its listener are built once and reused; the listener reads
				// feedInfo at tap time, so it always sees the current data.
				if (shareDialog == null) {
					shareDialog = new MenuShareDialog(this);
					shareDialog.setListener(new BaseBottomMenu.OnListener() {
						
						@Override
						public void show() {
						}
						
						@Override
						public void hide() {
						}
						
						@Override
						public void itemClick(View v) {
							shareDialog.dismiss();
							// Thumbnail source preference: the pic_info image if non-empty,
							// otherwise the first file's image, otherwise an empty string, which
							// means share without a thumbnail.
							String img_url = "";
							if(feedInfo.getPic_info()!=null && !TextUtils.isEmpty(feedInfo.getPic_info().getImg_url())){
								img_url = feedInfo.getPic_info().getImg_url();
							}else if(feedInfo.getFiles()!=null && feedInfo.getFiles().size()>0){
								img_url = feedInfo.getFiles().get(0).getImg_url();
							}
							// Each share menu item's tag must be a numeric share type; share
							// handles 1, 2 and 5.
							share(Integer.parseInt(v.getTag().toString()), feedInfo.getTitle(), feedInfo.getShare_url(), img_url);
						}
					});
				}
				shareDialog.show(ll_container);	
			}
		}else if(v.getId()==R.id.ibtn_collection){
			if(feedInfo!=null){
				// The button's tag "1" or "2" is passed straight through as the favor action type.
				toggleCollection(v.getTag().toString());
			}
		}else if(v.getId()==R.id.ibtn_like){
			if(feedInfo!=null){
				// Tag "1" means the tap should like; anything else means unlike.
				toggleLike(v.getTag().toString().equals("1"));
			}
		}else if(v.getId()==R.id.tv_commentlist){
			if(feedInfo!=null){
				startActivity(new Intent(this, CommentListActivity.class).putExtra("feedid", feedInfo.getId()).putExtra("userid", feedInfo.getUser_id()).putExtra("title", feedInfo.getTitle()));
			}
		}
	}

	private void toggleCollection(final String type){
		// Not logged in: the login screen opens and no request is sent.
		if(!UserManager.isLoggedIn()){
			startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
			return;
		}	
		if(ConnectionUtil.isNetworkAvailable(this)){
			showProgress("");
			ApiService.favorFeed(feedInfo.getId(), type, new JsonCallback<Result<String>>() {

				@Override
				public void onError(Call call, CallResult e, int id) {
					dismissProgress();
					ErrorHandler.checkNetworkError(FeedDetailByUrlActivity.this, e,"favor");
				}

				@Override
				public void onResponse(Result<String> response, int id) {
					dismissProgress();
					String msg = getString(R.string.error_do);
					try{
						if(response.isSuccess()){
							dataChanged = true;
							// Type "1" was a collect, so the button switches to selected with tag
							// "2". Otherwise it was a cancel, the button reverts to tag "1", and
							// only the cancel shows a toast.
							if(type.equals("1")){
								ibtn_collection.setImageResource(R.drawable.icon_collection_selected2);
								ibtn_collection.setTag("2");
							}
							else{
								ibtn_collection.setImageResource(R.drawable.icon_collection_unselected2);
								ibtn_collection.setTag("1");
								showToast(getString(R.string.collection_cancel_success));
							}
						}else {
							if (ErrorHandler.checkResult(FeedDetailByUrlActivity.this, response,"favor")) {
								if(!TextUtils.isEmpty(response.getInfo())){
									msg = response.getInfo();
								}	
								showToast(msg);
							}
						}
					}catch(Exception e){
						if(ErrorHandler.checkException(FeedDetailByUrlActivity.this, e,"favor")){
							showToast(msg);
						}
					}
				}
			}, "favor");		
		}else{
			showToast(getString(R.string.error_unnet));
		}
	}
	
	private void toggleLike(final boolean like){
		if(!UserManager.isLoggedIn()){
			startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
			return;
		}	
		if(ConnectionUtil.isNetworkAvailable(this)){
			showProgress("");
			// The second argument encodes the action as "1" for like and "2" for unlike, mirroring
			// the tag scheme.
			ApiService.likeFeed("1", like?"1":"2", feedInfo.getUser_id(),feedInfo.getId(), new JsonCallback<Result<String>>() {

				@Override
				public void onError(Call call, CallResult e, int id) {
					dismissProgress();
					ErrorHandler.checkNetworkError(FeedDetailByUrlActivity.this, e,"isLike");
				}

				@Override
				public void onResponse(Result<String> response, int id) {
					dismissProgress();
					String msg = getString(R.string.error_do);
					try{
						if(response.isSuccess()){
							dataChanged = true;
							ibtn_like.setImageResource(like?R.drawable.icon_like_selected2:R.drawable.icon_like_unselected2);
							// Example: like_nums "5" becomes 6 after a like or 4 after an unlike;
							// "0" after an unlike stays at 0 because of the clamp. A non-numeric
							// count throws and lands in the catch below.
							int num = Integer.parseInt(feedInfo.getLike_nums());
							if(like){
								num++;
							}else{
								num--;
								if(num<0){
									num=0;
								}
							}
							feedInfo.setIs_like(like?"1":"0");
							feedInfo.setLike_nums(num+"");
							ibtn_like.setTag(like?"2":"1");
						}else {
							if (ErrorHandler.checkResult(FeedDetailByUrlActivity.this, response,"isLike")) {
								if(!TextUtils.isEmpty(response.getInfo())){
									msg = response.getInfo();
								}	
								showToast(msg);
							}
						}
					}catch(Exception e){
						if(ErrorHandler.checkException(FeedDetailByUrlActivity.this, e,"isLike")){
							showToast(msg);
						}
					}
				}
			}, "isLike");		
		}else{
			showToast(getString(R.string.error_unnet));
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Only the first press of a held Back key counts. It steps back through the page history
        // before leaving the screen, and leaving reports the result like the back button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (wv_container.canGoBack()) {
            	wv_container.goBack();
            }else{
            	finishWithResult();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Cached after the first successful fetch, so later shares from this screen reuse it without
	 * fetching again.
	 */
	private Bitmap thumbnail;
	private void share(final int type,final String title,final String url,String img_url){
		// Types 1 and 2 go through the Weixin API, so they stop early when the app is not
		// installed.
		if(type==1 || type==2){
			if(!App.getInstance().getWxApi().isWXAppInstalled()){
				showToast(getString(R.string.weixin_noinstall));
				return;
			}
		}
		final String shareTitle = String.format(getString(R.string.share_title),title);
		final String content = getString(R.string.share_content);
        if(type==1 || type==2){
        	if(thumbnail!=null){
        		sendToWeixin(type,url,shareTitle,content);
        	}else if(!TextUtils.isEmpty(img_url)){
        		// Fetched at 20dp square; the send happens only from the success callback, so a
        		// failed fetch shows a toast and shares nothing.
        		ImageUtil.fetchBitmap(img_url, Common.dpToPx(20), Common.dpToPx(20), new ImageUtil.LoadCallback() {
					
 					@Override
 					public void onLoadFailed(String url) {
 						showToast(getString(R.string.share_image));
 					}
 					
 					@Override
 					public void onBitmapLoaded(Bitmap imageBitmap, String imageUrl) {
 						thumbnail = imageBitmap;
 						sendToWeixin(type,url,shareTitle,content);
 					}
 				});
        	}else{
        		sendToWeixin(type,url,shareTitle,content);
        	}
        }else if(type==5){
        	// Type 5 copies only the share URL, not the title.
        	clipboardManager.setPrimaryClip(ClipData.newPlainText(null, url));
        	showToast(getString(R.string.copy_success));
        }else{
        	showToast(getString(R.string.invalid_tip));
        }
	}

	private void sendToWeixin(final int type, final String url,final String shareTitle, final String content) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = shareTitle;
		msg.mediaObject = webpage;
		msg.description = content;

		if (thumbnail != null){
			msg.thumbData = BitmapUtils.toByteArray(thumbnail);
		}

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Type 2 posts to the timeline; type 1 and any other value go to a chat session.
		req.scene = type == 2?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		App.getInstance().getWxApi().sendReq(req);
	}
	
	@Override
	protected void onPause() {
		// Pausing the WebView stops its page activity while the screen is not visible; onResume
		// restarts it.
		wv_container.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		wv_container.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {		
		// Loading is stopped before destroy so no load is still running when the WebView is torn
		// down.
		wv_container.stopLoading();
    	wv_container.destroy();
    	// The share dialog is dismissed if it is still showing, so it does not stay attached to
    	// the closing activity.
    	if(shareDialog!=null && shareDialog.isShowing()){
    		shareDialog.dismiss();
    	}
		super.onDestroy();
	}
}
