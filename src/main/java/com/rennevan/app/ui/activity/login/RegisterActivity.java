/*
 * Registers a new account from a phone number, an SMS code and a password. Three text watchers
 * restyle the confirm and send-code buttons from isFormValid and phone checks, and onClick acts on
 * those buttons only when their tag is "1". A successful SMS send sets isCodeSent and starts a
 * 60-second countdown on the send button. After that, typing a code of six or more characters
 * triggers a server check, shown as a tick or cross icon. register sends the MD5 of the password
 * and, on success, replaces the stored session and moves to RegisterEditActivity with the same
 * type.
 */
package com.rennevan.app.ui.activity.login;

import android.content.Intent;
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
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.encrypt.Md5Utils;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.StringUtils;

import okhttp3.Call;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.btn_send_verification_code)
    Button btn_send_verification_code;
    @BindView(R.id.iv_send_verification_tip)
    ImageView iv_send_verification_tip;
    @BindView(R.id.et_tel)
    EditText et_tel;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;

    private KeyboardManager keyboardHelper;
    private int type;
    /**
     * Set while a code check is in flight, so further keystrokes do not start another request; the
     * send-SMS callbacks also clear it.
     */
    private boolean isRequesting;
    /**
     * Becomes true after the first successful SMS send and is never reset in this class. From then
     * on the phone watcher stops restyling the send button.
     */
    private boolean isCodeSent;
    private static long COUNTDOWN_MILLIS = 60 * 1000;
    private CountDownTimer countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left. The first tick arrives just under 60000
            // ms, e.g. 59990 / 1000 = 59, which equals 60000 / 1000 - 1. So only that first tick
            // disables the button; later ticks (58, 57, ...) only update the label.
            int countdown = (int) (millisUntilFinished / 1000);
            if (countdown == (COUNTDOWN_MILLIS / 1000) - 1) {//倒计时第一秒禁用发送按钮
                ViewHelper.applyTabStyle(RegisterActivity.this, btn_send_verification_code, false);
            }
            btn_send_verification_code.setText(String.format(getString(R.string.send_verification_code_title), countdown));
        }

        @Override
        public void onFinish() {
            btn_send_verification_code.setText(getString(R.string.send_verification_code));
            // When the countdown ends, the label is restored and the button is enabled again only
            // if the phone field still holds a valid number.
            String phone = et_tel.getText().toString().trim();
            boolean flag = (!TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone));
            ViewHelper.applyTabStyle(RegisterActivity.this,
                    btn_send_verification_code, flag);
        }
    };

    @Override
    public boolean shouldSkipInit() {
        // Read before the layout is set up and passed on unchanged to RegisterEditActivity after a
        // successful registration.
        type = getIntent().getIntExtra("type", 0);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        keyboardHelper = new KeyboardManager(this);
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.register_title));
        // Both buttons start in the disabled style until the watchers find valid input.
        ViewHelper.applyTabStyle(this, btn_confirm, false);
        ViewHelper.applyTabStyle(this, btn_send_verification_code, false);
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new text is passed for this field and null for the others, so isFormValid
                // reads the other two from their views. The confirm style is recomputed on every
                // change to any of the three fields.
                ViewHelper.applyTabStyle(RegisterActivity.this, btn_confirm, isFormValid(s.toString(), null, null));
                boolean flag = (s.equals("") || StringUtils.isPhoneNumber(s.toString()));
                // The phone text restyles the send button only before the first successful SMS;
                // after that, the countdown controls its state.
                if(!isCodeSent) {
                    ViewHelper.applyTabStyle(RegisterActivity.this,
                            btn_send_verification_code, flag);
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
                ViewHelper.applyTabStyle(RegisterActivity.this, btn_confirm, isFormValid(null, s.toString(), null));
                // A check fires only after a code was sent, once the trimmed code reaches six
                // characters and the phone field holds a valid number. Each further edit at that
                // length asks again, subject to the isRequesting guard.
                if(isCodeSent && s.toString().trim().length() >= 6) {//校验验证码
                    String phone = et_tel.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone) && StringUtils.isPhoneNumber(phone)) {
                        checkVerifyCode(phone, s.toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewHelper.applyTabStyle(RegisterActivity.this, btn_confirm, isFormValid(null, null, s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检测验证码
     * @param verifyCode
     */
    private void checkVerifyCode(String phone, String verifyCode){
        // A keystroke that arrives while a check is running is dropped, not queued.
        if(!isRequesting) {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                isRequesting = true;
                showProgress("");
                ApiService.checkVerifyCode(phone, verifyCode, new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int requestCode) {
                        isRequesting = false;
                        dismissProgress();
                        ErrorHandler.checkNetworkError(RegisterActivity.this, result, "checkVerify");
                    }

                    @Override
                    public void onResponse(Result<String> result, int requestCode) {
                        isRequesting = false;
                        dismissProgress();
                        String error_tip = getString(R.string.error_do);
                        try {
                            if(result.isSuccess()){
                                // The tip icon shows a tick on success and a cross on rejection; a
                                // network error leaves the previous icon as it was.
                                showVerifyTip(true, true);
                            }else{
                                showVerifyTip(true, false);
                                // checkResult decides whether the failure still needs a message;
                                // if so, the server's info text is preferred over the generic
                                // error string.
                                if (ErrorHandler.checkResult(RegisterActivity.this, result, "checkVerify")) {
                                    if (!TextUtils.isEmpty(result.getInfo())) {
                                        error_tip = result.getInfo();
                                    }
                                    showToast(error_tip);
                                }
                            }
                        } catch (Exception e) {
                            // An exception while handling the response, such as a null result,
                            // goes to checkException, which decides whether the generic error is
                            // shown.
                            if (ErrorHandler.checkException(RegisterActivity.this, e, "checkVerify")) {
                                showToast(error_tip);
                            }
                        }
                    }
                }, "checkVerify");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    private void showVerifyTip(boolean visiable, boolean result){
        // Passing false hides the icon and skips the image change.
        iv_send_verification_tip.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if(visiable){
            if(result){
                iv_send_verification_tip.setImageResource(R.drawable.icon_right);
            }else{
                iv_send_verification_tip.setImageResource(R.drawable.icon_error);
            }
        }
    }

    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_send_verification_code, R.id.btn_confirm,
            R.id.tv_user_agreement})
    @Override
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            exit();
        } else if (R.id.btn_send_verification_code == v.getId()) {
            // Taps act only when the button's tag equals "1"; a null or any other tag ignores the
            // tap.
            if(v.getTag() != null && v.getTag().equals("1")){
                sendVerificationCode(et_tel.getText().toString().trim());
            }
        } else if (R.id.btn_confirm == v.getId()) {
            if(v.getTag() != null && v.getTag().equals("1")){
                register();
            }
        } else if (R.id.tv_user_agreement == v.getId()) {
            startActivity(new Intent(RegisterActivity.this, WebDetailActivity.class)
                    .putExtra("title", getString(R.string.user_agreement))
                    .putExtra("url", "http://agreement.example/Index/contect"));
        }
    }

    /**
     * 注册
     */
    private void register() {
        if (ConnectionUtil.isNetworkAvailable(this)) {
            final String tel = et_tel.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String verifyCode = et_verification_code.getText().toString().trim();
            showProgress("");
            // The trimmed password is hashed with MD5 and the hex is lowercased before sending;
            // the trimmed code is sent as typed.
            ApiService.register(tel, Md5Utils.md5(password).toLowerCase(), verifyCode,
                    new JsonCallback<Result<UserInfo>>() {
                        @Override
                        public void onError(Call call, CallResult result, int requestCode) {
                            dismissProgress();
                            ErrorHandler.checkNetworkError(RegisterActivity.this, result, "register");
                        }

                        @Override
                        public void onResponse(Result<UserInfo> result, int requestCode) {
                            dismissProgress();
                            String error_tip = getString(R.string.error_do);
                            try {
                                if (result.isSuccess()) {
                                    // Clearing the current session before saveUser makes the newly
                                    // registered account replace any previously signed-in one.
                                    UserManager.logout();
                                    //保存最后登录的帐号
                                    AppCore.putPreference("user_last_phone", et_tel.getText().toString().trim());
                                    UserManager.saveUser(result.getData(), false, true);
                                    startActivity(new Intent(RegisterActivity.this, RegisterEditActivity.class)
                                            .putExtra("type", type));
                                    // Finishing here removes the registration screen from the back
                                    // stack, so Back from RegisterEditActivity does not return to
                                    // it.
                                    finish();
                                } else {
                                    if (ErrorHandler.checkResult(RegisterActivity.this, result, "register")) {
                                        if (!TextUtils.isEmpty(result.getInfo())) {
                                            error_tip = result.getInfo();
                                        }
                                        showToast(error_tip);
                                    }
                                }
                            } catch (Exception e) {
                                if (ErrorHandler.checkException(RegisterActivity.this, e, "register")) {
                                    showToast(error_tip);
                                }
                            }
                        }
                    }, "register");
        } else {
            showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * 发送验证码
     * @param phone 手机号
     */
    private void sendVerificationCode(String phone) {
        if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            ApiService.sendSms(phone, "1",
                    new JsonCallback<Result<String>>() {
                        @Override
                        public void onError(Call call, CallResult result, int requestCode) {
                            isRequesting = false;
                            dismissProgress();
                            ErrorHandler.checkNetworkError(RegisterActivity.this, result, "sendSMS");
                        }

                        @Override
                        public void onResponse(Result<String> result, int requestCode) {
                            isRequesting = false;
                            dismissProgress();
                            String error_tip = getString(R.string.error_do);
                            try {
                                if (result.isSuccess()) {
                                    isCodeSent = true;
                                    // The countdown starts only after the server confirms the
                                    // send, and focus then moves to the code field.
                                    countDownTimer.start();
                                    et_verification_code.requestFocus();
                                } else {
                                    if (ErrorHandler.checkResult(RegisterActivity.this, result, "sendSMS")) {
                                        if (!TextUtils.isEmpty(result.getInfo())) {
                                            error_tip = result.getInfo();
                                        }
                                        showToast(error_tip);
                                    }
                                }
                            } catch (Exception e) {
                                if (ErrorHandler.checkException(RegisterActivity.this, e, "sendSMS")) {
                                    showToast(error_tip);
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
        // Cancels the timer so no tick touches the buttons after the activity is gone.
        countDownTimer.cancel();
    }

    private void exit() {
        // Hides the soft keyboard first if it is showing, then closes the screen.
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finish();
    }

    /**
     * Each null argument is replaced by the trimmed text of its field, while text passed in is
     * used untrimmed. The form is valid only with a phone number passing isPhoneNumber, a code of
     * at least 6 characters, and a password of 6 to 16 characters that isValidPassword accepts.
     * For example, a 5- or 17-character password fails whatever the other fields hold.
     */
    private boolean isFormValid(String tel, String code, String pwd) {
        if (tel == null) {
            tel = et_tel.getText().toString().trim();
        }
        if (code == null) {
            code = et_verification_code.getText().toString().trim();
        }
        if (pwd == null) {
            pwd = et_password.getText().toString().trim();
        }
        return !tel.equals("") && StringUtils.isPhoneNumber(tel)
                && !code.equals("") && code.length()>=6
                && !pwd.equals("") && pwd.length() >= 6 && pwd.length()<=16
                && StringUtils.isValidPassword(pwd);
    }
}
