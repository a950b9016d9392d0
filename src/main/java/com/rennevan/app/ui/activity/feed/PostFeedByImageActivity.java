/*
 * Composes a post from up to 150 characters of text plus images picked through PhotoPicker, files
 * it under one of two catalogs, and sends it. The confirm button's style follows canSubmit, which
 * needs text or at least one image. Pressing confirm sends a logged-out user to LoginActivity;
 * otherwise it starts the picker's uploads with uploadNext. PhotoPicker reports back through its
 * listener: onUploadComplete triggers submitFeed, which sends the catalog id, the text and a JSON
 * list of image URLs through ApiService.postFeed, and onError offers to retry the upload. On
 * success the page opens FeedDetailActivity half a second later and finishes.
 */
package com.rennevan.app.ui.activity.feed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rennevan.app.util.PhotoPicker;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.JsonUtil;
import com.rennevan.lib.util.KeyboardManager;

import java.util.List;

import okhttp3.Call;

/**
 * 发送图文
 */
public class PostFeedByImageActivity extends BaseActivity {

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.btn_type)
    TextView btn_type;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.btn_type2)
    TextView btn_type2;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_confirm)
    TextView btn_confirm;
    @BindView(R.id.tv_count)
    TextView tv_count;
    private KeyboardManager keyboardHelper;
    /**
     * Created lazily in submitFeed for the delayed move to the detail page; onDestroy clears its
     * pending callbacks.
     */
    private Handler handler;
    /**
     * Handles the picked images shown in ll_container and their uploads; it is built in onCreate
     * after super.onCreate, so canSubmit treats a null picker as having no images.
     */
    private PhotoPicker imagePicker;

    /**
     * Two catalogs with ids "1" and "2", built in initViews; selectedCatalogIndex picks the one
     * whose id is sent and starts at 0.
     */
    private Catalog[] catalogs;
    private int selectedCatalogIndex = -1;


    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_postfeed_image;
    }

    @Override
    public void initViews() {
        catalogs = new Catalog[]{
                new Catalog("1", getString(R.string.feedtype_normal)),
                new Catalog("2", getString(R.string.feedtype_amuse))};
        selectedCatalogIndex = 0;
        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText("");

        keyboardHelper = new KeyboardManager(this);
        ViewHelper.applyTabStyle(PostFeedByImageActivity.this, btn_confirm, false);
        // The counter starts at the full 150, and the LengthFilter keeps typed input to that many
        // characters.
        tv_count.setText(String.format(getString(R.string.max_words), "150"));
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, floored at zero; for example, 40 typed characters
                // show 110.
                int num = 150 - s.length();
                if (num < 0)
                    num = 0;
                tv_count.setText(String.format(getString(R.string.max_words), num + ""));
                // Restyles the button on each edit; canSubmit gets the trimmed text, as it is sent.
                ViewHelper.applyTabStyle(PostFeedByImageActivity.this, btn_confirm, canSubmit(s.toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_content.requestFocus();
        keyboardHelper.showKeyBoard(et_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String content = savedInstanceState.getString("content");
            et_content.setText(content);
            Selection.setSelection(et_content.getText(), et_content.getText().length());
        }
        // Built after super.onCreate has returned, so keyboardHelper and ll_container must already
        // be set by then; savedInstanceState lets the picker bring back its own saved state.
        imagePicker = new PhotoPicker(this, keyboardHelper, ll_container, savedInstanceState);
        imagePicker.setListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onChanged() {
                // Adding or removing an image restyles the button; passing null makes canSubmit
                // read the field itself.
                ViewHelper.applyTabStyle(PostFeedByImageActivity.this, btn_confirm, canSubmit(null));
            }

            @Override
            public void onUploadComplete() {
                // Runs when the picker reports its uploads complete, so the post is sent only
                // after them.
                submitFeed();
            }

            @Override
            public void onError(int currentIndex, String msg) {
                new AlertDialog.Builder(PostFeedByImageActivity.this)
                        .setTitle(getString(R.string.tip))
                        .setMessage(msg)
                        .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry asks the picker for the next upload again; Cancel only
                                // closes the dialog and leaves the post unsent.
                                imagePicker.uploadNext();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        imagePicker.init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed text along with the picker's state; onCreate puts the text back and
        // moves the cursor to its end.
        outState.putString("content", et_content.getText().toString().trim());
        imagePicker.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Nothing extra is restored here; the text and images come back in onCreate.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imagePicker.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        imagePicker.onPause();
    }

    /**
     * Sending is allowed when text or images are present: each missing part adds one to
     * missingCount, and only both missing (2) gives false. For example, empty text with one image
     * gives 1 and true; empty text with no images gives 2 and false.
     */
    private boolean canSubmit(String etContent) {
        // A null argument makes this read and trim the field itself.
        String content = etContent == null ? et_content.getText().toString().trim() : etContent;
        int missingCount = 0;
        if (content.equals(""))
            missingCount++;
        if (imagePicker == null || !imagePicker.hasImages()) {
            missingCount++;
        }
        return missingCount != 2;
    }

    @Override
    public boolean isBackPressIntercepted() {
        exitPage();
        return true;
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_confirm, R.id.btn_type, R.id.btn_type2})
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_titlebar_left) {
            exitPage();
        } else if (R.id.btn_confirm == v.getId()) {
            // A confirm click goes ahead only when the button's tag equals "1".
            if (v.getTag() == null || !v.getTag().equals("1"))
                return;
            if (!UserManager.isLoggedIn()) {
                // When not logged in, the login page opens with type 2 and nothing is uploaded or
                // sent.
                startActivity(new Intent(this, LoginActivity.class).putExtra("type", 2));
            } else {
                // Starts the upload chain; the post itself is sent from onUploadComplete.
                imagePicker.uploadNext();
            }
        } else if (R.id.btn_type == v.getId()) {
            // btn_type toggles the btn_type2 drop-down and sets the arrow to match: down when
            // hidden, up when shown.
            boolean bShow = btn_type2.getVisibility() != View.GONE;
            btn_type2.setVisibility(bShow ? View.GONE : View.VISIBLE);
            iv_arrow.setImageResource(bShow ? R.drawable.arrow_down : R.drawable.arrow_up);
        } else if (R.id.btn_type2 == v.getId()) {
            btn_type2.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow_down);
            // btn_type2 holds the catalog not currently selected, so choosing it switches between
            // index 0 and 1.
            selectCatalog(selectedCatalogIndex == 0 ? 1 : 0);
        }
    }

    /**
     * Puts the chosen catalog's name on btn_type and the previous one's on btn_type2, so the two
     * labels swap; choosing the current index does nothing. For example, from index 0,
     * selectCatalog(1) shows catalogs[1] on btn_type and catalogs[0] on btn_type2.
     */
    private void selectCatalog(int index) {
        if (selectedCatalogIndex == index) {
            return;
        }
        btn_type.setText(catalogs[index].getCatalog_name());
        // A previous index of -1 means there was no earlier choice, so btn_type2 keeps its label.
        if (selectedCatalogIndex != -1)
            btn_type2.setText(catalogs[selectedCatalogIndex].getCatalog_name());
        selectedCatalogIndex = index;
    }

    private void exitPage() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finishToBottom();
    }

    /**
     * 发送帖子
     */
    private void submitFeed() {
        final String text = et_content.getText().toString().trim();
        if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            // imageList stays an empty string when there are no image URLs; otherwise it holds
            // their JSON encoding.
            String imageList = "";
            if (imagePicker != null) {
                List<String> imgs = imagePicker.getImageUrls();
                if (imgs.size() > 0)
                    imageList = JsonUtil.toJson(imgs);
            }
            // The catalog id comes from the current selection, and the text is the trimmed field
            // as read when submitFeed starts.
            ApiService.postFeed(catalogs[selectedCatalogIndex].getCatalog_id(), "1", "", "", text, imageList, new JsonCallback<Result<PostFeedResult>>() {
                @Override
                public void onError(Call call, CallResult error, int id) {
                    dismissProgress();
                    ErrorHandler.checkNetworkError(PostFeedByImageActivity.this, error, "postFeed");
                }

                @Override
                public void onResponse(final Result<PostFeedResult> result, int id) {
                    dismissProgress();
                    // Fallback message for a failed result with no info, or for an exception.
                    String message = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            showToast(getString(R.string.send_success));
                            if (keyboardHelper.isKeyboardActive()) {
                                keyboardHelper.hideKeyBoard();
                            }
                            if (handler == null)
                                handler = new Handler();
                            // After the success toast, the detail page for the new feed id opens
                            // half a second later and this page finishes.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(PostFeedByImageActivity.this, FeedDetailActivity.class).putExtra("feedid", result.getData().getFeed_id()));
                                    finish();
                                }
                            }, 500);
                        } else {
                            // The failure message is shown only when ErrorHandler.checkResult
                            // returns true, using the server's info when it is non-empty.
                            if (ErrorHandler.checkResult(PostFeedByImageActivity.this, result, "postFeed")) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    message = result.getInfo();
                                showToast(message);
                            }
                        }
                    } catch (Exception e) {
                        // An exception while handling the result, such as one thrown while reading
                        // its data, shows the fallback message only when checkException returns
                        // true.
                        if (ErrorHandler.checkException(PostFeedByImageActivity.this, e, "postFeed"))
                            showToast(message);
                    }
                }
            }, "postFeed");
        } else {
            showToast(getString(R.string.error_unnet));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed start so it cannot open the detail page after this activity
        // is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
