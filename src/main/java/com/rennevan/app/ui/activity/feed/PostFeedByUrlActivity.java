/*
 * Runs a composer for a link post: title and url come from the launching Intent, the title stays
 * editable and is required, and an optional comment is capped at 150 chars with a live count. A
 * two-entry catalog toggle picks which catalog id is sent, with selectedCatalogIndex pointing into
 * catalogs. The send button's style follows whether the title is non-empty. A logged-in tap on
 * send calls sendFeed, which posts and then opens FeedDetailByUrlActivity after 500 ms. The
 * Handler carrying that delay is cleared in onDestroy.
 */
package com.rennevan.app.ui.activity.feed;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Catalog;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;

import okhttp3.Call;

public class PostFeedByUrlActivity extends BaseActivity {

    /**
     * Created lazily on the first successful send and cleared in onDestroy, so the delayed
     * navigation cannot run after destroy.
     */
    private Handler handler;

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.btn_send)
    TextView btn_send;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_type2)
    TextView btn_type2;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.btn_type)
    TextView btn_type;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;

    /**
     * Holds exactly two entries, built in initViews with catalog ids "1" and "2".
     */
    private Catalog[] catalogs;
    /**
     * Both are read from the Intent. url is passed to postFeed unchanged, even if it is null, and
     * sendFeed reads the title from the field through a local variable of the same name.
     */
    private String title, url;

    /**
     * -1 means nothing is selected yet. initViews sets it to 0 before any click can occur.
     */
    private int selectedCatalogIndex = -1;
    private KeyboardManager keyboardHelper;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_postfeed_url;
    }

    @Override
    public void initViews() {
        catalogs = new Catalog[2];
        catalogs[0] = new Catalog("1", getString(R.string.feedtype_normal));
        catalogs[1] = new Catalog("2", getString(R.string.feedtype_amuse));
        // Set directly instead of through setSelectedCatalog, so the catalog button labels are not
        // updated here.
        selectedCatalogIndex = 0;
        keyboardHelper = new KeyboardManager(this);
        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText("");

        // A prefilled title enables sending at once and puts the caret at its end. Without one,
        // focus goes to the title.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(title)) {
            et_title.setText(title);
            Selection.setSelection(et_title.getText(), et_title.getText().length());
            ViewHelper.applyTabStyle(this, btn_send, true);
        } else {
            ViewHelper.applyTabStyle(this, btn_send, false);
        }
        // Starts at 150 because the comment field begins empty.
        tv_count.setText(String.format(getString(R.string.max_words), "150"));
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Chars left is 150 minus the length, floored at 0. For example, 150 chars shows
                // 0.
                int len = 150 - s.length();
                if (len < 0) {
                    len = 0;
                }
                tv_count.setText(String.format(getString(R.string.max_words), len + ""));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is on the untrimmed text, so a title of only spaces still turns the
                // button on. sendFeed then rejects it with the title_null toast.
                ViewHelper.applyTabStyle(PostFeedByUrlActivity.this, btn_send, !s.toString().equals(""));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With a prefilled title the user most likely wants to add a comment, so focus goes there.
        if (!TextUtils.isEmpty(title)) {
            et_content.requestFocus();
            keyboardHelper.showKeyBoard(et_content);
        } else {
            et_title.requestFocus();
            keyboardHelper.showKeyBoard(et_title);
        }
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_send, R.id.btn_type, R.id.btn_type2})
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            exitPage();
        } else if (R.id.btn_send == v.getId()) {
            // Only a button whose tag is "1" sends. A logged-out user goes to login with type 2.
            if (v.getTag() != null && v.getTag().equals("1")) {
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(this, LoginActivity.class).putExtra("type", 2));
                } else {
                    sendFeed();
                }
            }
        } else if (R.id.btn_type == v.getId()) {//类型选择
            // Each tap on btn_type flips btn_type2 between shown and hidden, and the arrow follows
            // the same state.
            boolean expand = btn_type2.getVisibility() == View.GONE;
            btn_type2.setVisibility(expand ? View.VISIBLE : View.GONE);
            iv_arrow.setImageResource(expand ? R.drawable.arrow_up : R.drawable.arrow_down);
        } else if (R.id.btn_type2 == v.getId()) {
            btn_type2.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow_down);
            // Tapping the second entry selects the other catalog: index 0 becomes 1 and index 1
            // becomes 0.
            setSelectedCatalog(selectedCatalogIndex != 0 ? 0 : 1);
        }
    }

    private void sendFeed() {
        // The trimmed field text is checked, not the Intent title, so a title of spaces stops
        // here.
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(getString(R.string.title_null));
            return;
        }

        final String content = et_content.getText().toString().trim();
        if (ConnectionUtil.isNetworkAvailable(PostFeedByUrlActivity.this)) {
            showProgress("");
            // The catalog id comes from the current toggle, and "2" is the second argument. The
            // url goes in the fifth slot and the sixth is empty.
            ApiService.postFeed(catalogs[selectedCatalogIndex].getCatalog_id(), "2", title, content, url, "", new JsonCallback<Result<PostFeedResult>>() {

                @Override
                public void onError(Call call, CallResult error, int id) {
                    dismissProgress();
                    ErrorHandler.checkNetworkError(PostFeedByUrlActivity.this, error, "postFeed");
                }

                @Override
                public void onResponse(final Result<PostFeedResult> result, int id) {
                    dismissProgress();
                    // This is the fallback message, used when the server gives no info or the
                    // handling throws.
                    String message = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            showToast(getString(R.string.send_success));

                            if (keyboardHelper.isKeyboardActive()) {
                                keyboardHelper.hideKeyBoard();
                            }
                            if (handler == null) {
                                handler = new Handler();
                            }
                            // Waits 500 ms after the toast before opening the URL feed detail with
                            // the new feed id and finishing.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(PostFeedByUrlActivity.this, FeedDetailByUrlActivity.class).putExtra("feedid", result.getData().getFeed_id()));
                                    finish();
                                }
                            }, 500);
                        } else {
                            // A toast is shown only when checkResult returns true. The server's
                            // info text is preferred over the fallback.
                            if (ErrorHandler.checkResult(PostFeedByUrlActivity.this, result, "postFeed")) {
                                if (!TextUtils.isEmpty(result.getInfo())) {
                                    message = result.getInfo();
                                }
                                showToast(message);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(PostFeedByUrlActivity.this, e, "postFeed")) {
                            showToast(message);
                        }
                    }
                }
            }, "postFeed");
        } else {
            showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * Hides the keyboard first, if it is up, then closes with finishToBottom.
     */
    private void exitPage() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finishToBottom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Swaps the two labels. With index 0 selected, a call with 1 puts catalogs[1]'s name on
     * btn_type and catalogs[0]'s name on btn_type2. Calling with the current index only reassigns
     * it.
     */
    private void setSelectedCatalog(int index) {
        if (selectedCatalogIndex != index) {
            btn_type.setText(catalogs[index].getCatalog_name());
            if (selectedCatalogIndex != -1) {
                btn_type2.setText(catalogs[selectedCatalogIndex].getCatalog_name());
            }
        }
        selectedCatalogIndex = index;
    }

    @Override
    public boolean isBackPressIntercepted() {
        // Returning true tells the base class that back was handled here, so back always goes
        // through exitPage.
        exitPage();
        return true;
    }
}
