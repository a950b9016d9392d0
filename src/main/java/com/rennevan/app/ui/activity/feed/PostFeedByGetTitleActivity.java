/*
 * Takes a web address from the user, fetches that page with OkHttp and reads the text of its head
 * title, then opens PostFeedByUrlActivity with the title and the typed address and finishes. The
 * address comes from typing, or from a URL on the clipboard when the field is empty on resume.
 * Each edit restyles the confirm button through ViewHelper.applyTabStyle. The confirm click builds
 * the request and keeps the call in currentCall, so cancelling the progress dialog can abort it.
 * The callback reads the body on OkHttp's thread and switches to the UI thread to parse and
 * navigate.
 */
package com.rennevan.app.ui.activity.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;

/**
 * 发送web标题
 */
public class PostFeedByGetTitleActivity extends BaseActivity {
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    /**
     * Read in onResume to fill an empty field with a copied URL.
     */
    private ClipboardManager clipboardManager;
    private KeyboardManager keyboardHelper;
    /**
     * The request in flight, if any: set on the main thread when confirm is pressed, cancelled
     * from the progress dialog, and set back to null from whichever OkHttp callback ends it.
     */
    private Call currentCall;

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_postfeed_gettitle;
    }

    @Override
    public void initViews() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        keyboardHelper = new KeyboardManager(this);
        // Colours the shared title bar, hides its right button and blanks its title; the left
        // button stays and is handled in onClick.
        findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText("");
        // The confirm button starts in its disabled style until the text watcher restyles it.
        ViewHelper.applyTabStyle(PostFeedByGetTitleActivity.this, btn_confirm, false);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button's style follows whether the current text passes StringUtils.isUrl;
                // this runs on every edit, including the setText made from the clipboard in
                // onResume.
                boolean enabled = s.equals("") || StringUtils.isUrl(s.toString());
                ViewHelper.applyTabStyle(PostFeedByGetTitleActivity.this, btn_confirm, enabled);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focuses the field and raises the keyboard as soon as the views are set up.
        et_content.requestFocus();
        keyboardHelper.showKeyBoard(et_content);
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_confirm})
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            exitPage();
        } else if (R.id.btn_confirm == v.getId()) {
            // The click goes ahead only when the button's tag equals "1"; any other or missing tag
            // makes it return without doing anything.
            if (v.getTag() == null || !v.getTag().equals("1"))
                return;
            final String content = et_content.getText().toString().trim();
            if (ConnectionUtil.isNetworkAvailable(PostFeedByGetTitleActivity.this)) {
                // Cancelling the dialog also cancels currentCall when one is still set.
                showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgress();
                        if (currentCall != null)
                            currentCall.cancel();
                    }
                });
                String finalUrl = content;
                if (!content.toLowerCase().startsWith("http://") && !content.toLowerCase().startsWith("https://")) {
                    finalUrl = "http://" + finalUrl;
                }

                Request request = new Request.Builder().url(finalUrl).build();
                currentCall = HttpClientHolder.getInstance().getClient().newCall(request);
                // enqueue runs the request off the main thread, and both callbacks switch back
                // with runOnUiThread before touching views or the dialog.
                currentCall.enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The call has ended, so the dialog no longer needs to cancel it.
                        currentCall = null;
                        // the body is read here, off the main thread
                        String body = null;
                        // A failed read leaves body null instead of throwing, and the next page
                        // still opens with whatever title can be parsed.
                        try {
                            body = response.body().string();
                        } catch (Exception e) {
                        }
                        final String html = body;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String title = "";
                                // Any exception thrown while parsing leaves title as the empty
                                // string, so the next page still opens, with no title.
                                try {
                                    title = parseTitle(html);
                                } catch (Exception e) {
                                }
                                dismissProgress();
                                openPostByUrl(title);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure or a cancelled call ends here and shows the
                        // geturl_title message instead of navigating.
                        currentCall = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(getString(R.string.geturl_title));
                            }
                        });
                    }
                });
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * 打开发帖内容页面
     */
    private void openPostByUrl(String title) {
        dismissProgress();
        keyboardHelper.hideKeyBoard();
        // The url extra is the trimmed field text as typed, not finalUrl, so a scheme added for
        // the request is not passed on.
        startActivity(
                new Intent(PostFeedByGetTitleActivity.this, PostFeedByUrlActivity.class)
                        .putExtra("title", title)
                        .putExtra("url", et_content.getText().toString().trim()));
        // finish removes this page, so going back from the next page does not return here.
        finish();
    }

    private String parseTitle(String html) throws IOException {
        // Only title elements inside the parsed head are read; text() joins the text of every
        // match and gives an empty string when there is none.
        return Jsoup.parse(html).head().getElementsByTag("title").text();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills only an empty field, so text already typed is never replaced; only the clip's
        // first item is used, and a non-text clip gives an empty string, which is skipped.
        if (TextUtils.isEmpty(et_content.getText()) && clipboardManager.hasPrimaryClip()) {
            ClipData cd = clipboardManager.getPrimaryClip();
            CharSequence clipChars = cd.getItemAt(0).getText();
            String clipText = clipChars == null ? "" : clipChars.toString();
            if (!TextUtils.isEmpty(clipText) && StringUtils.isUrl(clipText)) {
                et_content.setText(clipText);
                // Moves the cursor to the end of the pasted address.
                Selection.setSelection(et_content.getText(), et_content.getText().length());
            }
        }
    }

    private void exitPage() {
        // Hides the keyboard first if it is up, then leaves with finishToBottom.
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finishToBottom();
    }

    @Override
    public boolean isBackPressIntercepted() {
        exitPage();
        return true;
    }
}
