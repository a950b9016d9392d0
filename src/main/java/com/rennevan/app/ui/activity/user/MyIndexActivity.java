/*
 * Shows the signed-in user's profile: name, level, id, avatar and a QR code. It also opens their
 * feeds, collection, settings, feedback, profile editing and logout. The stored user is drawn at
 * once, then a server fetch saves the newer user and draws the same views again. The
 * userInfoLoading flag marks that fetch as in flight, so leaving by the title bar or a back press
 * cancels it only while it runs.
 */
package com.rennevan.app.ui.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.setting.FeedbackActivity;
import com.rennevan.app.ui.activity.setting.SettingIndexActivity;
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

public class MyIndexActivity extends BaseActivity {
	@BindView(R.id.ibtn_titlebar_right)
	ImageButton ibtn_titlebar_right;

	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;

	@BindView(R.id.iv_image)
	SimpleDraweeView iv_image;

	@BindView(R.id.tv_name)
	TextView tv_name;

	@BindView(R.id.tv_grade)
	TextView tv_grade;

	@BindView(R.id.tv_id)
	TextView tv_id;

	@BindView(R.id.iv_qrcode)
	ImageView iv_qrcode;

	private boolean userInfoLoading;

	@Override
	public boolean shouldSkipInit() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_myindex;
	}

	@Override
	public void initViews() {
		tv_titlebar_title.setText(getString(R.string.myindex));
		ibtn_titlebar_right.setImageResource(R.drawable.icon_edit);

		bindUserInfo();
		fetchUserInfo();
	}

	private void bindUserInfo() {
		UserInfo user = UserManager.getCurrentUser();
		tv_name.setText(user.getUsername());
		tv_grade.setText(user.getLevel_name());
		tv_id.setText(getString(R.string.id_title) + " " + user.getId());
		if(!TextUtils.isEmpty(user.getAvator())) {
			iv_image.setImageURI(Uri.parse(user.getAvator()));
		}

		// The QR code stays hidden unless a bitmap can be found or built, so a blank or failed
		// code leaves no empty box.
		iv_qrcode.setVisibility(View.INVISIBLE);
		if(!TextUtils.isEmpty(user.getQr_code())) {
			// Bitmaps are cached under the QR string, so redrawing after the fetch or an edit
			// reuses one image instead of building it again.
			Bitmap bitmap = BitmapCache.getInstance().get(user.getQr_code());
			if(null == bitmap) {
				// The code is built at full screen width; a null result is neither cached nor
				// shown.
				bitmap = QrBitmapFactory.createQrBitmap(user.getQr_code(), AppCore.getScreen().getWidthPixels());
				if(null != bitmap) {
					BitmapCache.getInstance().put(user.getQr_code(), bitmap);
				}
			}

			if(null != bitmap) {
				iv_qrcode.setImageBitmap(bitmap);
				iv_qrcode.setVisibility(View.VISIBLE);
			}
		}
	}

	private void fetchUserInfo() {
		// Without a network no fetch starts, the flag stays false, and the stored user remains on
		// screen.
		if(ConnectionUtil.isNetworkAvailable(this)) {
			userInfoLoading = true;

			ApiService.getUserInfo(new JsonCallback<Result<UserInfo>>() {
				@Override
				public void onError(Call call, CallResult error, int connId) {
					userInfoLoading = false;

					ErrorHandler.checkNetworkError(MyIndexActivity.this, error, "getUserInfo");
				}

				@Override
				public void onResponse(Result<UserInfo> result, int connId) {
					userInfoLoading = false;

					try {
						if(result.isSuccess()) {
							UserInfo user = result.getData();
							UserManager.saveUser(user, true, false);
							// Redraws from the user just saved, since bindUserInfo reads
							// UserManager rather than the response.
							bindUserInfo();
						} else {
							ErrorHandler.checkResult(MyIndexActivity.this, result, "getUserInfo");
						}
					} catch(Exception e) {
						ErrorHandler.checkException(MyIndexActivity.this, e, "getUserInfo");
					}
				}
			}, "getUserInfo");
		}
	}

	@Override
	@OnClick({R.id.ibtn_titlebar_left, R.id.ibtn_titlebar_right,
			R.id.btn_exit, R.id.fl_myfeed, R.id.fl_mycollection,
			R.id.fl_setting, R.id.fl_feedback})
	public void onClick(View view) {
		if (R.id.ibtn_titlebar_left == view.getId()) {
			cancelUserInfoRequest();
			finish();
		} else if(R.id.ibtn_titlebar_right == view.getId()) {
			// Request code 10002 lets onActivityResult redraw the profile after an edit.
			startActivityForResult(new Intent(this, EditInfoActivity.class)
					, 10002);
		} else if(R.id.btn_exit == view.getId()) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.tip))
					.setMessage(getString(R.string.logout_tip))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Logout happens only after confirmation, then the screen closes.
						UserManager.logout();
						finish();
					}
				})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
		} else if(R.id.fl_myfeed == view.getId()) {
			startActivity(new Intent(this, MyFeedListActivity.class));
		} else if(R.id.fl_mycollection == view.getId()) {
			startActivity(new Intent(this, MyCollectionActivity.class));
		} else if(R.id.fl_setting == view.getId()) {
			startActivity(new Intent(this, SettingIndexActivity.class));
		} else if(R.id.fl_feedback == view.getId()) {
			startActivity(new Intent(this, FeedbackActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a confirmed edit the stored user is shown again; a cancelled edit changes nothing.
		if (requestCode == 10002 && Activity.RESULT_OK == resultCode) {
			bindUserInfo();
		}
	}

	@Override
	public boolean isBackPressIntercepted() {
		// Any running fetch is cancelled before the base class decides how a back press is
		// handled.
		cancelUserInfoRequest();

		return super.isBackPressIntercepted();
	}

	private void cancelUserInfoRequest() {
		if(userInfoLoading) {
			HttpClientHolder.getInstance().cancelTag("getUserInfo");
		}
	}
}
