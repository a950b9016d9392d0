/*
 * Collects feedback text and an email address and posts them to the server. initViews sets up the
 * title bar and caps the content at 150 characters. It also installs watchers on both fields that
 * refresh the remaining-character label and the send button's style on every edit. Tapping send
 * runs submitFeedback, which checks the fields and the network before calling
 * ApiService.sendFeedback, and on success the callback shows a toast and finishes the screen. The
 * back button hides the keyboard, if it is shown, before finishing.
 */
package com.rennevan.app.ui.activity.setting;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.btn_send)
    Button btn_send;

    /**
     * Created in initViews; confirmExit depends on it being set.
     */
    private KeyboardManager keyboardHelper;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {

        keyboardHelper = new KeyboardManager(this);

        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.feedback));

        // The send button starts with the style for a false validity flag until a watcher
        // re-evaluates the fields.
        ViewHelper.applyTabStyle(this, btn_send, false);

        // The counter first shows the full allowance of 150, and the LengthFilter below blocks
        // input beyond that length.
        tv_count.setText(String.format(getString(R.string.max_words), "150"));
        et_content.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(150)
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Remaining allowance for the label: with 40 characters typed, 150 - 40 gives 110.
                // The result is clamped so that the label never shows a negative number.
                int length = 150 - text.toString().length();
                if (length < 0){
                    length = 0;
                }
                tv_count.setText(String.format(getString(R.string.max_words), length + ""));
                // Passing null for the email makes isInputValid read the email field, while the
                // content is the text just typed.
                ViewHelper.applyTabStyle(FeedbackActivity.this, btn_send, isInputValid(null, text.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Mirror of the content watcher: the typed email is used as given, and the content
                // is read from its field.
                ViewHelper.applyTabStyle(FeedbackActivity.this, btn_send, isInputValid(text.toString(), null));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_send})
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()){//左上角点击
            confirmExit();
        } else if (R.id.btn_send == v.getId()) {
            submitFeedback();
        }
    }


    /**
     * 确定隐藏键盘，退出
     */
    private void confirmExit() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finish();
    }

    /**
     * Returns true only when both strings are non-empty. A null argument means that value is read
     * from its EditText and trimmed, so each watcher supplies only the field it watches.
     */
    private boolean isInputValid(String email, String content) {
        if (email == null) {
            email = et_email.getText().toString().trim();
        }
        if (content == null) {
            content = et_content.getText().toString().trim();
        }

        return !email.equals("") && !content.equals("");
    }

    private void submitFeedback() {
        // The checks run in order (email, content, then network), and the first failure shows its
        // own toast and stops the send.
        String email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.email_null));
        } else {
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.feedbook_content_null));
            } else if (ConnectionUtil.isNetworkAvailable(FeedbackActivity.this)){
                // Progress is shown only when a request is about to go out, and each callback
                // below dismisses it first.
                showProgress("");
                ApiService.sendFeedback(email, content, new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult e, int id) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedbackActivity.this, e, "feedback");
                    }

                    @Override
                    public void onResponse(Result<String> response, int id) {
                        dismissProgress();
                        // Default toast text, used when a failed result carries no info or when
                        // the handling below throws.
                        String errorMsg = getString(R.string.error_do);
                        try {
                            if(response.isSuccess()){
                                // On success the server's data string becomes the toast, with the
                                // send-success text as the fallback when it is empty, and then the
                                // screen closes.
                                errorMsg = response.getData();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = getString(R.string.send_success);
                                }
                                showToast(errorMsg);
                                finish();
                            } else {
                                // checkResult decides whether this failure still needs a toast;
                                // when it returns false, no message is shown here.
                                if (ErrorHandler.checkResult(FeedbackActivity.this, response, "feedback")) {
                                    if (!TextUtils.isEmpty(response.getInfo())) {
                                        errorMsg = response.getInfo();
                                    }
                                    showToast(errorMsg);
                                }
                            }
                        } catch (Exception e){
                            // Any exception while reading the response, such as a null response,
                            // goes to checkException, which likewise decides whether the default
                            // toast appears.
                            if (ErrorHandler.checkException(FeedbackActivity.this, e, "feedback")) {
                                showToast(errorMsg);
                            }
                        }
                    }
                }, "feedback");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }



}
