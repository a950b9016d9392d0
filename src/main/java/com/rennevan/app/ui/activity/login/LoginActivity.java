/*
 * Logs a user in with phone and password and picks the next screen from the server's reply.
 * initViews pre-fills the last remembered phone, reads the launch type and may show a message
 * dialog passed in the intent. login validates input locally and sends the password as an MD5
 * digest. On success it stores the user and opens MyIndexActivity or RegisterEditActivity. Leaving
 * by the title-bar button or by back always goes through exit, which may start MainActivity.
 */
package com.rennevan.app.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ActivityStack;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.StringUtils;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_tel)
    EditText et_tel;
    @BindView(R.id.et_password)
    EditText et_password;

    /**
     * Launch mode from the intent extra "type", default 0. It is forwarded to the register screens
     * and decides after login whether MyIndexActivity opens.
     */
    private int loginType;

    private KeyboardManager keyboardHelper;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        keyboardHelper = new KeyboardManager(this);
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        final TextView textView = findViewById(R.id.tv_titlebar_title);
        textView.setText(getString(R.string.login_title));
        // Read from the same preference that a successful login with a complete profile writes, so
        // the field shows the last phone that logged in fully.
        String phone = AppCore.getPreference("user_last_phone", "");
        if (!TextUtils.isEmpty(phone)) {
            et_tel.setText(phone);
            et_tel.requestFocus();
        }
        loginType = getIntent().getIntExtra("type", 0);
        String msg = getIntent().getStringExtra("msg");
        // A non-empty "msg" extra is shown in a dialog that only the OK button closes, since
        // cancelling by back and by outside touch are both disabled.
        if (!TextUtils.isEmpty(msg)) {
            final AlertDialog dialog = new AlertDialog
                    .Builder(this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.tip))
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_confirm, R.id.tv_register, R.id.tv_findpwd})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (keyboardHelper.isKeyboardActive()) {
                keyboardHelper.hideKeyBoard();
            }
            login();
        } else if (v.getId() == R.id.tv_register) {
            startActivity(new Intent(this, RegisterActivity.class).putExtra("type", loginType));
        } else if (v.getId() == R.id.tv_findpwd) {
            startActivity(new Intent(this, FindPwdActivity.class));
        } else if (v.getId() == R.id.ibtn_titlebar_left) {
            exit();
        }
    }

    /**
     * Returning true claims the back press, so exit runs in place of the default behaviour.
     */
    @Override
    public boolean isBackPressIntercepted() {
        exit();
        return true;
    }

    private void exit() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        // With the "auto" extra set, MainActivity is started before finishing unless it is already
        // on top, compared by fully qualified class name. Nothing is started when the stack
        // reports no top activity.
        boolean auto = getIntent().getBooleanExtra("auto", false);
        if (auto) {
            if (ActivityStack.getTopActivity() != null
                    && !ActivityStack.getTopActivity().getClass().getName()
                    .equals("com.rennevan.app.ui.activity.MainActivity")) {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        finish();
    }

    private void login() {
        final String phone = et_tel.getText().toString().trim();
        if (phone.equals("")) {
            showToast(getString(R.string.tel_null));
            et_tel.requestFocus();
        } else if (phone.length() < 11 || !StringUtils.isPhoneNumber(phone)) {
            showToast(getString(R.string.tel_error));
            et_tel.requestFocus();
        } else {
            // Unlike the phone number, the password is not trimmed, so leading or trailing spaces
            // become part of the hash.
            String password = et_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.pwd_null));
                et_password.requestFocus();
            } else {
                if (ConnectionUtil.isNetworkAvailable(this)) {
                    // Cancelling the progress dialog aborts the request by its "login" tag, the
                    // same tag passed as the last argument to ApiService.login.
                    showProgressDialog("", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            HttpClientHolder.getInstance().cancelTag("login");
                            dialog.dismiss();
                        }
                    });
                    ApiService.login(phone, com.rennevan.lib.encrypt.Md5Utils.md5(password).toLowerCase()
                            , new JsonCallback<Result<UserInfo>>() {

                                @Override
                                public void onError(Call call, CallResult error, int id) {
                                    dismissProgress();
                                    ErrorHandler.checkNetworkError(LoginActivity.this, error, "login");
                                }

                                @Override
                                public void onResponse(Result<UserInfo> response, int id) {
                                    dismissProgress();
                                    String msg = getString(R.string.error_do);
                                    try {
                                        if (response.isSuccess()) {
                                            // The session is replaced and the phone remembered
                                            // only when getIs_complete() returns "1". Otherwise
                                            // the user is saved with the second flag false and
                                            // sent to RegisterEditActivity with the same type. Any
                                            // exception here, such as null data, falls to the
                                            // catch, which shows the generic message if
                                            // ErrorHandler.checkException allows.
                                            if (response.getData().getIs_complete().equals("1")) {
                                                UserManager.logout();
                                                UserManager.saveUser(response.getData(), true, true);
                                                AppCore.putPreference("user_last_phone", et_tel.getText().toString().trim());
                                                UserManager.onAppStart(LoginActivity.this);
                                                // Types 0 and 1 open MyIndexActivity; type 2 opens
                                                // nothing and the screen just finishes.
                                                if (loginType == 1 || loginType == 0) {
                                                    startActivity(new Intent(LoginActivity.this, MyIndexActivity.class));
                                                } else if (loginType == 2) {
                                                }
                                            } else {
                                                UserManager.saveUser(response.getData(), false, true);
                                                startActivity(new Intent(LoginActivity.this, RegisterEditActivity.class).putExtra("type", loginType));
                                            }
                                            // Both successful branches close the login screen.
                                            finish();
                                        } else {
                                            if (ErrorHandler.checkResult(LoginActivity.this, response, "login")) {
                                                if (!TextUtils.isEmpty(response.getInfo())) {
                                                    msg = response.getInfo();
                                                }
                                                showToast(msg);
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (ErrorHandler.checkException(LoginActivity.this, e, "login")) {
                                            showToast(msg);
                                        }
                                    }
                                }
                            }, "login");
                } else {
                    showToast(getString(R.string.error_unnet));
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
