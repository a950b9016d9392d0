/*
 * Lets the user change their password: each keystroke in the three fields restyles the confirm
 * button and updates a match icon beside the repeat field. Each TextWatcher passes the text it
 * just received to isFormValid, which reads the other two fields itself. Tapping confirm, when the
 * button's tag is "1", sends MD5 hashes of the trimmed current and new passwords. On success a
 * toast is shown and the screen closes; otherwise the message is toasted and the form stays open
 * for another try.
 */
package com.rennevan.app.ui.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.encrypt.Md5Utils;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.StringUtils;

import okhttp3.Call;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity  {

	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;
	@BindView(R.id.btn_confirm)
	Button btn_confirm;
	@BindView(R.id.et_password)
	EditText et_password;
	@BindView(R.id.et_new_password)
	EditText et_new_password;
	@BindView(R.id.et_new_password2)
	EditText et_new_password2;
	@BindView(R.id.iv_new_password2_tip)
	ImageView iv_new_password2_tip;
	/**
	 * Created in initViews and used by goBack to hide the soft keyboard before closing.
	 */
	private KeyboardManager keyboardHelper;

	@Override
	public boolean shouldSkipInit() {
		// Never skips initialisation, since this screen reads no intent extras.
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_updatepwd;
	}

	@Override
	public void initViews() {
		keyboardHelper = new KeyboardManager(this);

		findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
		tv_titlebar_title.setText(getString(R.string.updatepwd));
		// The button starts with the false style, matching the empty form at launch.
		ViewHelper.applyTabStyle(this,btn_confirm,false);
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Passing s for the edited field and null for the others makes isFormValid read
				// the other two from their EditTexts.
				ViewHelper.applyTabStyle(UpdatePwdActivity.this,btn_confirm, isFormValid(s.toString(), null, null));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_new_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ViewHelper.applyTabStyle(UpdatePwdActivity.this,btn_confirm, isFormValid(null, s.toString(), null));

				// Editing the new password rechecks the repeat field too, so the tick becomes a
				// cross as soon as the two stop matching.
				String np2=et_new_password2.getText().toString().trim();
				updateNewPasswordTip(s.toString(),np2);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_new_password2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ViewHelper.applyTabStyle(UpdatePwdActivity.this,btn_confirm, isFormValid(null, null, s.toString()));

				String np=et_new_password.getText().toString().trim();
				updateNewPasswordTip(np,s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	/**
	 * Hides the icon while the repeat field is empty. Otherwise it shows a tick only when np2 is 6
	 * to 16 characters, passes isValidPassword and equals np after trimming; for example np
	 * "abc123" with np2 "abc12" fails on length and shows the error icon.
	 */
	private void updateNewPasswordTip(String np,String np2){
		if (np2.equals("")){
			iv_new_password2_tip.setVisibility(View.GONE);
		}else {
			boolean isRight = np2.length() >= 6 && np2.length() <= 16
					&& StringUtils.isValidPassword(np2)
					&& np2.trim().equals(np);
			iv_new_password2_tip.setVisibility(View.VISIBLE);
			iv_new_password2_tip.setImageResource(isRight ? R.drawable.icon_right : R.drawable.icon_error);
		}
	}

	@OnClick({ R.id.ibtn_titlebar_left, R.id.btn_confirm })
	@Override
	public void onClick(View v) {
		if (R.id.ibtn_titlebar_left == v.getId()) {
			goBack();
		} else if (R.id.btn_confirm == v.getId()) {
			// Nothing in this class sets the tag; changePassword runs only when it equals the
			// string "1".
			if ((v.getTag() != null) && (v.getTag().equals("1"))) {
				changePassword();
			}
		}
	}

	private void changePassword() {
		if (ConnectionUtil.isNetworkAvailable(this)) {
			final String curPwd = et_password.getText().toString().trim();
			final String newPwd = et_new_password.getText().toString().trim();

			showProgress("");
			// Both passwords are trimmed, hashed with Md5Utils and lower-cased before sending, and
			// the "changePass" tag labels the request and its ErrorHandler calls.
			ApiService.changePassword(Md5Utils.md5(curPwd).toLowerCase(), Md5Utils.md5(newPwd).toLowerCase(),new JsonCallback<Result<String>>(){

				@Override
				public void onError(Call call, CallResult result,int requestCode) {
					dismissProgress();
					ErrorHandler.checkNetworkError(UpdatePwdActivity.this, result, "changePass");
				}

				@Override
				public void onResponse(Result<String> result, int requestCode) {
					dismissProgress();
					String ret = getString(R.string.error_do);
					try {
						// On success the returned data becomes the toast text. If checkResult
						// returns false nothing more is shown; otherwise the server info, or the
						// default error text, is toasted.
						if (result.isSuccess()) {
							response(result.getData(), "");
						} else if (!ErrorHandler.checkResult(UpdatePwdActivity.this,
								result, "changePass")) {
						} else {
							if (!TextUtils.isEmpty(result.getInfo()))
								ret = result.getInfo();
							response(ret, ret);
						}
					} catch (Exception e) {
						// When checkException returns false the callback stops without a toast;
						// otherwise the default error is shown.
						if (!ErrorHandler.checkException(UpdatePwdActivity.this,
								e, "changePass")) {
							return;
						}
						response("", ret);
					}
				}

				// An empty errMsg marks success: the toast shows result, or the success string
				// when result is empty, and the activity finishes. A non-empty errMsg is only
				// toasted.
				private void response(String result,String errMsg){
					if(TextUtils.isEmpty(errMsg)){
						if (TextUtils.isEmpty(result))
							errMsg = getString(R.string.updatepwd_success);
						else{
							errMsg=result;
						}
						showToast(errMsg);
						finish();
					}else {
						showToast(errMsg);
					}
				}
			},"changePass");
		} else
			showToast(getString(R.string.error_unnet));
	}

	private void goBack() {
		if (keyboardHelper.isKeyboardActive()) {
			keyboardHelper.hideKeyBoard();
		}
		finish();
	}

	/**
	 * A null argument means read and trim that field. The form is valid when the current and new
	 * passwords are 6 to 16 characters accepted by isValidPassword and the repeat equals the new
	 * one; e.g. new "123456" with repeat "12345" fails.
	 */
	private boolean isFormValid(String curPwd, String newPwd, String newPwd2) {
		if(curPwd==null){
			curPwd=et_password.getText().toString().trim();
		}
		if(newPwd==null){
			newPwd=et_new_password.getText().toString().trim();
		}
		if(newPwd2==null){
			newPwd2=et_new_password2.getText().toString().trim();
		}

		boolean flag = false;

		if (!curPwd.equals("")
				&& curPwd.length() >= 6
				&& curPwd.length() <= 16
				&& StringUtils.isValidPassword(curPwd)
				&& !newPwd.equals("")
				&& newPwd.length() >= 6
				&& newPwd.length() <= 16
				&& StringUtils.isValidPassword(newPwd)
				&& newPwd2.equals(newPwd)) {
			flag = true;
		}

		return flag;
	}


}
