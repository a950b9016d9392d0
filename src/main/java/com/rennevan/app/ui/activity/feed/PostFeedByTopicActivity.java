/*
 * Runs a composer for a text post, with optional photos, whose field starts prefilled with a fixed
 * prefix that a key listener and a selection listener guard. The field is capped at 150 chars,
 * with a live count of chars left, and the confirm button's style follows isContentValid. On
 * confirm, a logged-in user's tap goes to PhotoPicker.uploadNext. sendFeed runs only from the
 * picker's onUploadComplete callback: it posts the text and the image URLs as JSON, then opens the
 * feed detail after 500 ms. The Handler that carries that delay is cleared in onDestroy.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.PhotoPicker;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.app.widget.MyEditTextView;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.JsonUtil;
import com.rennevan.lib.util.KeyboardManager;

import java.util.List;

import okhttp3.Call;

public class PostFeedByTopicActivity extends BaseActivity {

	/**
	 * Created lazily on the first successful send. onDestroy drops its pending runnable, so the
	 * delayed navigation cannot fire after the activity is gone.
	 */
	private Handler handler;

	/*
	 * 控件
	 * */
	@BindView(R.id.btn_confirm)
	Button btn_confirm;
	@BindView(R.id.tv_count)
	TextView tv_count;
	@BindView(R.id.ll_container)
	LinearLayout ll_container;
	@BindView(R.id.tv_titlebar_title)
	TextView tv_titlebar_title;
	/*
	 * 辅助类
	 * */
	private PhotoPicker imageUploader;
	/**
	 * Assigned in initViews and later handed to PhotoPicker in onCreate, so it must exist before
	 * onCreate's own code runs.
	 */
	private KeyboardManager keyboardHelper;

	@BindView(R.id.et_content)
	MyEditTextView et_content;

	@Override
	public boolean shouldSkipInit() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_postfeed_topic;
	}

	@Override
	public void initViews() {
		keyboardHelper = new KeyboardManager(this);
		findViewById(R.id.il_titlebar).setBackgroundColor(getResources().getColor(R.color.com_title));
		findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
		tv_titlebar_title.setText("");

		ViewHelper.applyTabStyle(this, btn_confirm, false);
		// Starts at 150. The setText of the prefix below fires the watcher and lowers it at once.
		tv_count.setText(String.format(getString(R.string.max_words), "150"));
		// The cap counts the prefix too, so fewer than 150 chars are left for the user's own text.
		et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Chars left is 150 minus the current length, floored at 0. For example, 140 chars
				// shows 10 and 150 shows 0.
				int len = 150 - s.length();
				if (len < 0) {
					len = 0;
				}
				tv_count.setText(String.format(getString(R.string.max_words), len + ""));
				// The watcher passes the trimmed text, as it is sent. onClick only acts when the
				// button's tag is "1".
				ViewHelper.applyTabStyle(PostFeedByTopicActivity.this, btn_confirm, isContentValid(s.toString().trim()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The watcher is already attached, so this setText also refreshes the counter and the
		// button. The button ends up off, because the text is no longer than the prefix.
		et_content.setText("\u23a1\u6211\u53d1\u73b0\u23a6");
		// Puts the caret after the prefix, so typing starts there.
		Selection.setSelection(et_content.getText(), et_content.getText().length());

		// the prefix cannot be deleted with the delete key
		et_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key-down of DEL is consumed, and only when the text is exactly as long as
				// the prefix. With one extra char, the first delete removes it and the next one is
				// swallowed.
				if (keyCode != KeyEvent.KEYCODE_DEL) {
					return false;
				} else if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				} else if (et_content.getText().length() == "\u23a1\u6211\u53d1\u73b0\u23a6".length()) return true;
				return false;
			}
		});
		// keeps the cursor out of the prefix
		et_content.setOnSelectionListener(new MyEditTextView.OnSelectionListener() {
			@Override
			public int change(int selStart, int selEnd) {
				// A collapsed caret at any offset from 0 to the prefix length, inclusive, is
				// answered with the prefix length. A range whose start lies in that span gets the
				// same answer, and every other case gets -1.
				if (selStart == selEnd) {
					if (selStart < 0 || selStart > "\u23a1\u6211\u53d1\u73b0\u23a6".length()) {
					} else {
						return "\u23a1\u6211\u53d1\u73b0\u23a6".length();
					}
				} else {
					if (selStart >= 0 && selStart <= "\u23a1\u6211\u53d1\u73b0\u23a6".length()) {
						return "\u23a1\u6211\u53d1\u73b0\u23a6".length();
					}
				}
				return -1;
			}
		});

		// Focus and keyboard go to the content field as soon as the screen opens.
		et_content.requestFocus();
		keyboardHelper.showKeyBoard(et_content);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// et_content and keyboardHelper must already be bound and set by this point, since both
		// are used right below.
		super.onCreate(savedInstanceState);

		// The restored text replaces the prefix text set in initViews. It is the trimmed copy
		// saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			String content = savedInstanceState.getString("content");
			et_content.setText(content);
			Selection.setSelection(et_content.getText(), et_content.getText().length());
		}

		// The picker shares the keyboard helper and the photo container, and receives the saved
		// state so it can restore its own selection.
		imageUploader = new PhotoPicker(this, keyboardHelper, ll_container, savedInstanceState);
		imageUploader.setListener(new PhotoPicker.PhotoPickerListener() {

			@Override
			public void onChanged() {
				// Passing null makes isContentValid read the field itself. Adding or removing
				// photos does not change validity on its own, because only the text is checked.
				ViewHelper.applyTabStyle(PostFeedByTopicActivity.this, btn_confirm, isContentValid(null));
			}

			@Override
			public void onUploadComplete() {
				// This callback is the only caller of sendFeed, so the post is sent only after the
				// picker reports that its uploads are done.
				sendFeed();
			}

			@Override
			public void onError(int id, String error) {
				new AlertDialog.Builder(PostFeedByTopicActivity.this)
						.setTitle(getString(R.string.tip))
						.setMessage(error)
						.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Retry calls uploadNext again. Cancel just closes the dialog and
								// leaves the send unfinished.
								imageUploader.uploadNext();
							}
						})
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});
		// init runs after the listener is attached, so callbacks raised by init reach it.
		imageUploader.init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The text is saved trimmed, so trailing spaces after the prefix are lost on restore.
		outState.putString("content", et_content.getText().toString().trim());
		imageUploader.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageUploader.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageUploader.onPause();
	}

	/**
	 * The text is valid only when its trimmed form is longer than the prefix. The prefix plus one
	 * space trims back to the prefix length and fails, while the prefix plus one letter passes.
	 */
	private boolean isContentValid(String string) {
		if (string == null) {
			string = et_content.getText().toString().trim();
		}
		return !string.equals("") && string.length() > "\u23a1\u6211\u53d1\u73b0\u23a6".length();
	}

	@Override
	@OnClick({R.id.ibtn_titlebar_left, R.id.btn_confirm})
	public void onClick(View v) {
		if (R.id.ibtn_titlebar_left == v.getId()) {
			exitPage();
		} else if (R.id.btn_confirm == v.getId()) {
			// The tag gate blocks sending while the content is invalid. A logged-out user goes to
			// login with type 2 instead of uploading.
			if (v.getTag() != null && v.getTag().equals("1")) {
				if (!UserManager.isLoggedIn()) {
					startActivity(new Intent(this, LoginActivity.class).putExtra("type", 2));
				} else {
					imageUploader.uploadNext();
				}
			}
		}
	}

	private void sendFeed() {
		// The content sent includes the prefix.
		final String content = et_content.getText().toString().trim();
		if (ConnectionUtil.isNetworkAvailable(PostFeedByTopicActivity.this)) {
			showProgress("");
			List<String> urls;
			// Stays the empty string when there is no picker or no uploaded URL. Otherwise it
			// holds the URL list as JSON.
			String json = "";
			if (imageUploader != null) {
				urls = imageUploader.getImageUrls();
				if (urls.size() > 0) {
					json = JsonUtil.toJson(urls);
				}
			}
			// Passes "3" as the second argument, where the URL composer passes "2". The text and
			// the image JSON go in the fifth and sixth slots.
			ApiService.postFeed("", "3", "", "", content, json, new JsonCallback<Result<PostFeedResult>>() {

				@Override
				public void onError(Call call, CallResult error, int id) {
					dismissProgress();
					ErrorHandler.checkNetworkError(PostFeedByTopicActivity.this, error, "postFeed");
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
							// Waits 500 ms after the success toast before opening
							// FeedDetailActivity with the new feed id and finishing.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									startActivity(new Intent(PostFeedByTopicActivity.this, FeedDetailActivity.class).putExtra("feedid", result.getData().getFeed_id()));
									finish();
								}
							}, 500);
						} else {
							// A toast is shown only when checkResult returns true. The server's
							// info text is preferred over the fallback.
							if (ErrorHandler.checkResult(PostFeedByTopicActivity.this, result, "postFeed")) {
								if (!TextUtils.isEmpty(result.getInfo())) {
									message = result.getInfo();
								}
								showToast(message);
							}
						}
					} catch (Exception e) {
						// Catches, for example, a null result or null data while the response is
						// read.
						if (ErrorHandler.checkException(PostFeedByTopicActivity.this, e, "postFeed")) {
							showToast(message);
						}
					}
				}
			}, "postFeed");
		} else {
			// With no network, nothing is posted and the photos already uploaded stay as they are.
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

	@Override
	public boolean isBackPressIntercepted() {
		exitPage();
		// Returning true tells the base class that back was handled here, so back always goes
		// through exitPage.
		return true;
	}
}
