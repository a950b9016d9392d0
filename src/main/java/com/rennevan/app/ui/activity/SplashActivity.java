/*
 * Splash screen that opens MainActivity after 1.5 seconds and finishes itself; a back press
 * releases the app and cancels the pending switch.
 */
package com.rennevan.app.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.ui.base.BaseActivity;

/**
 * 欢迎页面
 */
public class SplashActivity extends BaseActivity{
	
	private Handler handler;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean shouldSkipInit() {
		return false;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public void initViews() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivityWithAnimation(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, 1500);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		App.getInstance().release();
		// Removing the callback stops the delayed runnable from opening MainActivity after the app
		// was released.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	
}
