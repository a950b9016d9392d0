/*
 * Shows another user's profile for the "userid" intent extra, titled with the "username" extra.
 * shouldSkipInit closes the screen when the id is missing; otherwise initViews starts
 * loadUserInfo. It hides the content, requests the profile under the "getOtheruserinfo" tag and,
 * on success, stores userInfo and fills the views through showUserInfo. The stored userInfo is
 * read again when opening the user's feed list.
 */
package com.rennevan.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.QrBitmapFactory;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.image.BitmapCache;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;

import okhttp3.Call;

public class UserDetailActivity extends BaseActivity {
	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;
	@BindView(R.id.tv_name)
	TextView tv_name;
	@BindView(R.id.tv_lookdetail)
	TextView tv_lookdetail;
	@BindView(R.id.tv_level_name)
	TextView tv_level_name;
	@BindView(R.id.tv_work_tip)
	TextView tv_work_tip;
	@BindView(R.id.tv_works_tip)
	TextView tv_works_tip;
	@BindView(R.id.tv_work)
	TextView tv_work;
	@BindView(R.id.tv_works)
	TextView tv_works;
	@BindView(R.id.iv_image)
	SimpleDraweeView iv_image;
	@BindView(R.id.iv_qrcode)
	ImageView iv_qrcode;
	@BindView(R.id.sv_container)
	ScrollView sv_container;

	private String userId;
	private UserInfo userInfo;

	@Override
	public boolean shouldSkipInit() {
		// Runs before initialisation: an empty or missing id finishes the activity and returns
		// true so setup is skipped.
		userId = getIntent().getStringExtra("userid");
		boolean userIdValid = !TextUtils.isEmpty(userId);
		if (!userIdValid) {
			finish();
		}
		return !userIdValid;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_userdetail;
	}

	@Override
	public void initViews() {
		findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
		tv_titlebar_title.setText(getIntent().getStringExtra("username"));

		loadUserInfo();
	}

	@OnClick({ R.id.ibtn_titlebar_left, R.id.ll_lookdetail })
	@Override
	public void onClick(View v) {
		if (R.id.ibtn_titlebar_left == v.getId()) {
			finish();
		} else if (R.id.ll_lookdetail == v.getId()) {
			// Forwards the id and the loaded username; userInfo is assigned only by a successful
			// load.
			startActivity(new Intent(this, UserFeedListActivity.class).putExtra(
					"userid", userId).putExtra("username",
					userInfo.getUsername()));
		}
	}

	private void loadUserInfo() {
		// The content stays hidden until showUserInfo reveals it, so no empty profile appears
		// while loading or after a failure.
		sv_container.setVisibility(View.GONE);
		if (ConnectionUtil.isNetworkAvailable(this)) {
			// Cancelling the dialog cancels the request by the same tag given to getOtherUserInfo
			// and closes the screen, so the two tag strings must match.
			showProgressDialog("", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					HttpClientHolder.getInstance().cancelTag("getOtheruserinfo");
					finish();
				}
			});
			ApiService.getOtherUserInfo(userId,
					new JsonCallback<Result<UserInfo>>() {
						@Override
						public void onError(Call call, CallResult error, int requestCode) {
							dismissProgress();
							ErrorHandler.checkNetworkError(
									UserDetailActivity.this, error,
									"getOtheruserinfo");
						}

						@Override
						public void onResponse(Result<UserInfo> result, int requestCode) {
							dismissProgress();
							String ret = getString(R.string.error_do);
							try {
								// A failed result is shown only when checkResult returns true, as
								// the server info or the default error text.
								if (result.isSuccess()) {
									userInfo = result.getData();
									showUserInfo();
								} else if (!ErrorHandler.checkResult(
										UserDetailActivity.this, result,
										"getOtheruserinfo")) {
								} else {
									if (!TextUtils.isEmpty(result.getInfo()))
										ret = result.getInfo();
									showToast(ret);
								}
							} catch (Exception e) {
								if (!ErrorHandler.checkException(
										UserDetailActivity.this, e,
										"getOtheruserinfo")) {
									return;
								}
								showToast(ret);
							}
						}
					}, "getOtheruserinfo");
		} else
			showToast(getString(R.string.error_unnet));
	}

	private void showUserInfo() {
		tv_name.setText(userInfo.getUsername());
		// The agent layout needs is_agent equal to "1" and a non-null agent_info. Anything else
		// shows the grade and id labels and hides the level name.
		if (userInfo.getIs_agent() != null
				&& userInfo.getIs_agent().equals("1")
				&& userInfo.getAgent_info() != null) {
			tv_lookdetail.setText(getString(R.string.lookagent_detail));
			tv_work.setText(userInfo.getAgent_info().getDesc());
			tv_works.setText(userInfo.getAgent_info().getWorks());

			tv_work_tip.setText(getString(R.string.work_title));
			tv_works_tip.setText(getString(R.string.works_title));
			tv_level_name.setText(userInfo.getAgent_info().getPosition());
		} else {
			tv_lookdetail.setText(getString(R.string.lookuser_detail));
			tv_work.setText(userInfo.getLevel_name());
			tv_works.setText(userInfo.getId());

			tv_work_tip.setText(getString(R.string.grade_title));
			tv_works_tip.setText(getString(R.string.id_title));
			tv_level_name.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(userInfo.getAvator()))
			iv_image.setImageURI(Uri.parse(userInfo.getAvator()));
		// INVISIBLE keeps the view's layout space; it is shown again only once a bitmap exists.
		iv_qrcode.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(userInfo.getQr_code())) {
			// Bitmaps are cached by QR content and built at screen width on a miss. Only a
			// non-null result is cached.
			Bitmap bitmap = BitmapCache.getInstance().get(userInfo.getQr_code());
			if (bitmap == null) {
				bitmap = QrBitmapFactory.createQrBitmap(userInfo.getQr_code(),
						AppCore.getScreen().getWidthPixels());
				if (bitmap != null) {
					BitmapCache.getInstance().put(userInfo.getQr_code(), bitmap);
				}
			}

			if (bitmap != null) {
				iv_qrcode.setImageBitmap(bitmap);
				iv_qrcode.setVisibility(View.VISIBLE);
			}
		}

		sv_container.setVisibility(View.VISIBLE);
	}

}
