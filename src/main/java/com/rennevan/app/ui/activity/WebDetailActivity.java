/*
 * Shows a web page in a WebView under a title bar with a progress bar; the URL and optional title
 * come from the "url" and "title" intent extras. Links open inside the same WebView, the progress
 * bar shows while a page loads, and when no title was given the page's own title fills the bar
 * once loaded. Back walks the WebView history before closing the screen.
 */
package com.rennevan.app.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.lib.common.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView内容详情
 */
public class WebDetailActivity extends BaseActivity {
	
	@BindView(R.id.wv_container)
	WebView wv_container;
	@BindView(R.id.pb_progress)
	ProgressBar pb_progress;
	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;
	private String title;
	
	@Override
	public boolean shouldSkipInit() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_webdetail;
	}

	@Override
	public void initViews() {
		title = getIntent().getStringExtra("title");
		findViewById(R.id.il_titlebar).setBackgroundColor(
				getResources().getColor(R.color.com_title));
		findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
		tv_titlebar_title.setText(title);
		WebViewHelper.setupWebView(this, wv_container, pb_progress, 
				new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading in the same view and returning true keeps navigation inside this
						// activity instead of handing the link elsewhere.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						if (pb_progress != null) {
							pb_progress.setVisibility(View.VISIBLE);
							pb_progress.setProgress(0);
						}
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if(pb_progress != null) {
							pb_progress.setVisibility(View.GONE);
						}
						if (TextUtils.isEmpty(WebDetailActivity.this.title)) {
							tv_titlebar_title.setText(view.getTitle());
						}
					}
		}, null);
		Map<String, String> extraHeaders = new HashMap<String, String>();
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			if (!url.toLowerCase().startsWith("http://")
					&& !url.toLowerCase().startsWith("https://")) {
				url = "http://" + url;
			}
			wv_container.loadUrl(url, extraHeaders);
		}
	}

	@Override
	@OnClick(R.id.ibtn_titlebar_left)
	public void onClick(View v) {
		if (R.id.ibtn_titlebar_left == v.getId()) {
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (wv_container.canGoBack()) {
				wv_container.goBack();
			} else {
				finish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onPause() {
		// WebView pause and resume follow the activity lifecycle, and onDestroy stops any load in
		// progress before the view is destroyed.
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
		wv_container.stopLoading();
		wv_container.destroy();
		super.onDestroy();
	}
	
	
	
}
