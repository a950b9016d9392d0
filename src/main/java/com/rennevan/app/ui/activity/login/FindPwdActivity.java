/*
 * Drives a password reset by phone: the user enters a number, requests an SMS code, types the code
 * and a new password, then confirms. Three text watchers re-run isFormValid on every edit to
 * restyle the confirm button. Once an SMS has been sent, the code watcher also checks the code
 * with the server when it reaches six characters. A successful send starts a 60-second countdown
 * that relabels and disables the send button until it ends. codeSent and verifying link these
 * flows.
 */
package com.rennevan.app.ui.activity.login;

import android.os.CountDownTimer;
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

public class FindPwdActivity extends BaseActivity {
	private KeyboardManager keyboardHelper;
	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;
	@BindView(R.id.et_tel)
	EditText et_tel;
	@BindView(R.id.et_new_password)
	EditText et_new_password;
	@BindView(R.id.et_verification_code)
	EditText et_verification_code;
	@BindView(R.id.iv_send_verification_tip)
	ImageView iv_send_verification_tip;
	@BindView(R.id.btn_send_verification_code)
	Button btn_send_verification_code;
	@BindView(R.id.btn_confirm)
	Button btn_confirm;
	/**
	 * True while a checkVerifyCode request is outstanding; verifyCode ignores calls until one of
	 * its callbacks resets it.
	 */
	private boolean verifying;
	/**
	 * Set when the first SMS request succeeds and never cleared. After that, the phone watcher
	 * stops restyling the send button and the countdown's onFinish decides its state.
	 */
	private boolean codeSent;

	@Override
	public boolean shouldSkipInit() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_findpwd;
	}

	@Override
	public void initViews() {
		keyboardHelper = new KeyboardManager(this);
		findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
		tv_titlebar_title.setText(getString(R.string.findpwd_title));
		// Both buttons start with the false style; onClick acts on them only when the clicked
		// view's tag equals "1".
		ViewHelper.applyTabStyle(this, btn_confirm, false);
		ViewHelper.applyTabStyle(this, btn_send_verification_code, false);

		et_tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher passes the new text for its own field and null for the others, so
				// isFormValid reads the other two fields from their EditTexts.
				ViewHelper.applyTabStyle(FindPwdActivity.this, FindPwdActivity.this.btn_confirm,
						isFormValid(s.toString(), null, null));
				boolean valid = s.equals("") || StringUtils.isPhoneNumber(s.toString());
				if (!codeSent) {
					ViewHelper.applyTabStyle(FindPwdActivity.this, FindPwdActivity.this.btn_send_verification_code,
							valid);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_verification_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ViewHelper.applyTabStyle(FindPwdActivity.this, FindPwdActivity.this.btn_confirm,
						isFormValid(null, s.toString(), null));
				// Verification runs on every edit while the trimmed code has at least six
				// characters. For example, typing a seventh digit fires another check unless one
				// is still pending.
				if (codeSent && s.toString().trim().length() >= 6) {
					String phone = et_tel.getText().toString().trim();
					if (!TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
						verifyCode(phone, s.toString().trim());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ViewHelper.applyTabStyle(FindPwdActivity.this, FindPwdActivity.this.btn_confirm,
						isFormValid(null, null, s.toString()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Nothing is sent while another check is pending. When offline, a toast is shown and verifying
	 * stays false.
	 */
	private void verifyCode(String mobile, String code) {
		if (!verifying) {
			if (ConnectionUtil.isNetworkAvailable(this)) {
				verifying = true;
				showProgress("");
				ApiService.checkVerifyCode(mobile, code, new JsonCallback<Result<String>>() {
					@Override
					public void onError(Call call, CallResult error, int id) {
						verifying = false;
						dismissProgress();
						ErrorHandler.checkNetworkError(FindPwdActivity.this, error, "checkVerify");
					}

					@Override
					public void onResponse(Result<String> response, int id) {
						verifying = false;
						dismissProgress();
						String str = getString(R.string.error_do);
						try {
							// The success or error icon is shown either way, but the failure toast
							// appears only when ErrorHandler.checkResult returns true.
							if (response.isSuccess()) {
								updateVerifyIcon(true, true);
							} else {
								updateVerifyIcon(true, false);
								if (!ErrorHandler.checkResult(FindPwdActivity.this, response, "checkVerify")) {
									return;
								}
								if (!TextUtils.isEmpty(response.getInfo())) {
									str = response.getInfo();
								}
								showToast(str);
							}
						} catch (Exception e) {
							if (ErrorHandler.checkException(FindPwdActivity.this, e, "checkVerify")) {
								showToast(str);
							}
						}
					}
				}, "checkVerify");
			} else {
				showToast(getString(R.string.error_unnet));
			}
		}
	}

	private void updateVerifyIcon(boolean show, boolean success) {
		this.iv_send_verification_tip.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			if (success) {
				this.iv_send_verification_tip.setImageResource(R.drawable.icon_right);
			} else {
				this.iv_send_verification_tip.setImageResource(R.drawable.icon_error);
			}
		}
	}

	/**
	 * Static, so every instance shares the 60-second length; the timer below ticks once per
	 * second.
	 */
	private static long countdownMillis = 60000;
	/**
	 * Built when the activity is constructed but only counts after a successful sendSms calls
	 * start; onDestroy cancels it.
	 */
	private CountDownTimer countdownTimer = new CountDownTimer(countdownMillis, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			int seconds = (int) (millisUntilFinished / 1000);
			// disable the send button on the first tick of the countdown
			if (seconds == countdownMillis / 1000 - 1) {
				ViewHelper.applyTabStyle(FindPwdActivity.this, btn_send_verification_code, false);
			}
			// The resource string is a format that takes the remaining whole seconds.
			btn_send_verification_code.setText(String.format(getString(R.string.send_verification_code_title), seconds));
		}

		@Override
		public void onFinish() {
			btn_send_verification_code.setText(getString(R.string.send_verification_code));
			String phone = et_tel.getText().toString().trim();
			// When the countdown ends, the send button gets the valid style only if the phone
			// field holds a valid number at that moment.
			boolean valid = !TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone);
			ViewHelper.applyTabStyle(FindPwdActivity.this, btn_send_verification_code, valid);
		}
	};

	@Override
	@OnClick({R.id.ibtn_titlebar_left, R.id.btn_send_verification_code, R.id.btn_confirm})
	public void onClick(View v) {
		// The send and confirm branches do nothing unless the clicked view's tag equals "1".
		if (R.id.ibtn_titlebar_left == v.getId()) {
			exit();
		} else if (R.id.btn_send_verification_code == v.getId()) {
			if (v.getTag() != null && v.getTag().equals("1")) {
				sendVerificationCode(et_tel.getText().toString().trim());
			}
		} else if (R.id.btn_confirm == v.getId() && v.getTag() != null && v.getTag().equals("1")) {
			resetPassword();
		}
	}

	private void resetPassword() {
		if (ConnectionUtil.isNetworkAvailable(this)) {
			String phone = et_tel.getText().toString().trim();
			String npass = et_new_password.getText().toString().trim();
			String code = et_verification_code.getText().toString().trim();
			showProgress("");
			// The trimmed new password is sent as its lowercased MD5 hex digest, and the last
			// argument tags the request.
			ApiService.resetPassword(phone, Md5Utils.md5(npass).toLowerCase(), code, new JsonCallback<Result<String>>() {
				@Override
				public void onError(Call call, CallResult error, int id) {
					dismissProgress();
					ErrorHandler.checkNetworkError(FindPwdActivity.this, error, "resetPass");
				}

				@Override
				public void onResponse(Result<String> response, int id) {
					dismissProgress();
					String message = getString(R.string.error_do);
					try {
						// On success, the server's data string is toasted, or a default message if
						// it is empty, and the screen closes.
						if (response.isSuccess()) {
							message = response.getData();
							if (TextUtils.isEmpty(message)) {
								message = getString(R.string.updatepwd_success);
							}
							showToast(message);
							finish();
						} else if (ErrorHandler.checkResult(FindPwdActivity.this, response, "resetPass")) {
							if (!TextUtils.isEmpty(response.getInfo())) {
								message = response.getInfo();
							}
							showToast(message);
						}
					} catch (Exception e) {
						if (ErrorHandler.checkException(FindPwdActivity.this, e, "resetPass")) {
							showToast(message);
						}
					}
				}
			}, "resetPass");
		} else {
			showToast(getString(R.string.error_unnet));
		}
	}

	private void sendVerificationCode(String phone) {
		if (ConnectionUtil.isNetworkAvailable(this)) {
			showProgress("");
			// On success, codeSent is set, the countdown starts and focus moves to the code field.
			// A failure leaves codeSent unchanged, so the send button keeps following the phone
			// field.
			ApiService.sendSms(phone, "2", new JsonCallback<Result<String>>() {
				@Override
				public void onError(Call call, CallResult error, int id) {
					verifying = false;
					dismissProgress();
					ErrorHandler.checkNetworkError(FindPwdActivity.this, error, "sendSMS");
				}

				@Override
				public void onResponse(Result<String> response, int id) {
					verifying = false;
					dismissProgress();
					String str = getString(R.string.error_do);
					try {
						if (response.isSuccess()) {
							codeSent = true;
							countdownTimer.start();
							et_verification_code.requestFocus();
						} else if (ErrorHandler.checkResult(FindPwdActivity.this, response, "sendSMS")) {
							if (!TextUtils.isEmpty(response.getInfo())) {
								str = response.getInfo();
							}
							showToast(str);
						}
					} catch (Exception e) {
						if (ErrorHandler.checkException(FindPwdActivity.this, e, "sendSMS")) {
							showToast(str);
						}
					}
				}
			}, "sendSMS");
		} else {
			showToast(getString(R.string.error_unnet));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from touching this activity's button after it is destroyed.
		countdownTimer.cancel();
	}

	private void exit() {
		if (keyboardHelper.isKeyboardActive()) {
			keyboardHelper.hideKeyBoard();
		}
		finish();
	}

	/**
	 * A null argument means the current field text is read; every value is trimmed. The form
	 * passes only if the phone is non-empty and a valid number, the code has at least six
	 * characters, and the password has 6 to 16 characters and passes isValidPassword. For example,
	 * the password "abc12" fails on length alone.
	 */
	private boolean isFormValid(String tel, String code, String pass) {
		boolean flag = false;
		if (tel == null) {
			tel = et_tel.getText().toString().trim();
		}
		if (code == null) {
			code = et_verification_code.getText().toString().trim();
		}
		if (pass == null) {
			pass = et_new_password.getText().toString().trim();
		}
		if (!tel.equals("") && StringUtils.isPhoneNumber(tel) && !code.equals("") && code.length() >= 6 && !pass.equals("") && pass.length() >= 6 && pass.length() <= 16 && StringUtils.isValidPassword(pass)) {
			flag = true;
		}
		return flag;
	}
}
