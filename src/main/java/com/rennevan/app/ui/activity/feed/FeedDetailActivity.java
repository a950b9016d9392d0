/*
 * Shows one feed post fetched by the id passed in the "feedid" extra, together with its comments,
 * and lets the user like, favourite, vote on, share and comment on it. initViews wires up the
 * input box, the emoji pager and the comment list, then calls loadFeedDetail, whose response goes
 * to bindFeedInfo on the first load and only to loadComments after a comment has been sent. Every
 * server action (delete, send, favour, like, vote) checks login and connectivity first, shows a
 * progress indicator, and on success updates feedInfo and the matching views in place. Any
 * successful change sets dataChanged, and finishWithResult then returns the list position and the
 * updated feedInfo to the caller. Reply mode lives in replyToUserId, and two listeners compare the
 * comment container against the bounds captured after the first bind to decide when to drop it.
 */
package com.rennevan.app.ui.activity.feed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.emoji.Emojicon;
import com.rennevan.app.emoji.EmojiconGridAdapter;
import com.rennevan.app.emoji.EmojiconGroups;
import com.rennevan.app.emoji.EmojiconPagerAdapter;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.ImgInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.adapter.CommentAdapter;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.string.StringUnescapers;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.app.widget.MenuDeleteDialog;
import com.rennevan.app.widget.MenuReplyDialog;
import com.rennevan.app.widget.MenuShareDialog;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.image.BitmapUtils;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.DateUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.widget.BaseBottomMenu;
import com.rennevan.lib.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FeedDetailActivity extends BaseActivity {
    /**
     * Each annotated field is filled by ButterKnife from the activity_feeddetail layout, so the
     * ids must exist there.
     */
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.sv_container)
    ScrollView sv_container;
    @BindView(R.id.ll_banner_container)
    LinearLayout ll_banner_container;
    @BindView(R.id.rl_topic)
    View rl_topic;
    @BindView(R.id.pb_topic)
    ProgressBar pb_topic;
    @BindView(R.id.tv_topicyes_count)
    TextView tv_topicyes_count;
    @BindView(R.id.tv_topicno_count)
    TextView tv_topicno_count;
    @BindView(R.id.iv_topicyes)
    ImageView iv_topicyes;
    @BindView(R.id.iv_topicno)
    ImageView iv_topicno;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_image)
    SimpleDraweeView iv_image;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.ibtn_like)
    ImageButton ibtn_like;
    @BindView(R.id.ibtn_collection)
    ImageButton ibtn_collection;
    @BindView(R.id.ll_commentcontainer)
    ViewGroup ll_commentcontainer;
    @BindView(R.id.ll_morecomment)
    LinearLayout ll_morecomment;
    @BindView(R.id.tv_comment_empty)
    TextView tv_comment_empty;
    @BindView(R.id.lv_container)
    ListView lv_container;
    @BindView(R.id.ll_edit_container)
    LinearLayout ll_edit_container;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.ll_face_container)
    LinearLayout ll_face_container;
    @BindView(R.id.vp_face_container)
    ViewPager vp_face_container;
    @BindView(R.id.ll_face_selectflag)
    LinearLayout ll_face_selectflag;

    /**
     * Shows and hides the soft keyboard for et_content and reports whether it is up. Several flows
     * hide it before showing the emoji panel or leaving the screen.
     */
    private KeyboardManager keyboardHelper;
    private String feedId;
    /**
     * Set only from a successful detail response, so it stays null until the first load succeeds.
     * The share, like and favourite handlers check it for null before using it.
     */
    private FeedInfo feedInfo;
    private LayoutInflater inflater;
    private List<CommentInfo> commentList;
    private CommentAdapter commentAdapter;
    /**
     * Set by any successful delete, send, favour, like or vote. finishWithResult checks it to
     * decide whether to return RESULT_OK with the updated feedInfo.
     */
    private boolean dataChanged;
    /**
     * Taken from the "index" extra (0 when absent) and put back unchanged into the result intent
     * under the same key.
     */
    private int listPosition;
    private MenuShareDialog shareDialog;
    /**
     * Cached share thumbnail. Once a fetch succeeds, later shares reuse it and no second download
     * is made.
     */
    private Bitmap shareThumbnail;
    private ClipboardManager clipboardManager;
    /**
     * Runs the delayed steps: setting the reply hint, showing the emoji panel and hiding the
     * keyboard. onDestroy clears its queue so none of these run after the screen is gone.
     */
    private Handler handler = new Handler();
    private int faceIconSize;
    private int faceIconMargin;
    /**
     * True between a successful comment send and the next successful detail load. While true,
     * loadFeedDetail keeps the views visible and refreshes only the comment list, not the whole
     * post.
     */
    private boolean needsReload;
    /**
     * commentTop and commentBottom hold the comment container's bounds from the first bind. Both 0
     * means not yet captured. The reply-reset listeners treat a return to these bounds as the
     * signal to drop reply mode.
     */
    private int commentTop;
    private int commentBottom;
    private MenuReplyDialog replyDialog;
    private MenuDeleteDialog deleteDialog;
    /**
     * Position of the last tapped comment row. The delete and reply menus read it later, when a
     * menu item is chosen.
     */
    private int selectedCommentIndex;
    /**
     * Empty means a plain comment. Otherwise it holds the user id of the comment being answered
     * and is sent with addComment.
     */
    private String replyToUserId = "";

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feeddetail;
    }

    @Override
    public void initViews() {
        listPosition = getIntent().getIntExtra("index", 0);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        feedId = getIntent().getStringExtra("feedid");
        keyboardHelper = new KeyboardManager(this);

        // Both the indicator dot size and its side margins are 7 dp.
        faceIconSize = Common.dpToPx(7);
        faceIconMargin = Common.dpToPx(7);
        inflater = LayoutInflater.from(this);
        // Gaining focus fires a click on the box, so the et_content branch of onClick runs and
        // hides the emoji panel even when focus arrives without a tap.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_content.performClick();
                }
            }
        });
        // Keeps the page indicator dots in step with the visible emoji page.
        vp_face_container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                ViewHelper.selectIndicator(ll_face_selectflag, position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        List<View> views = new ArrayList<>();
        // Builds up to seven emoji pages. createFaceGridView returns null for any index without a
        // group, and such pages are skipped, so the indicator count passed below always equals the
        // number of pages actually added.
        for (int i = 0; i < 7; i++) {
            View gridView = createFaceGridView(i);
            if (gridView != null)
                views.add(gridView);
        }
        vp_face_container.setAdapter(new EmojiconPagerAdapter(views));
        this.setupFaceIndicator(views.size());
        vp_face_container.setCurrentItem(0);
        // Touching the comment list hides both the keyboard and the emoji panel. Returning false
        // leaves the touch unconsumed, so scrolling and item clicks still work.
        lv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyboardHelper.hideKeyBoard();
                if (ll_face_container.getVisibility() != View.GONE) {
                    ll_face_container.setVisibility(View.GONE);
                }
                return false;
            }
        });
        commentList = new ArrayList<>();
        // A tap on your own comment opens the delete menu. Any other comment, or any comment when
        // no user is signed in or the comment has no user id, opens the reply menu.
        lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                CommentInfo comment = commentList.get(position);
                selectedCommentIndex = position;
                if (comment.getUser_id() != null && UserManager.getCurrentUser() != null && comment.getUser_id().equals(UserManager.getCurrentUser().getId()))
                    showDeleteMenu();
                else
                    showReplyMenu();
            }
        });
        // Leaves reply mode when the container is back at its captured bounds with an empty box.
        // Example: with replyToUserId set and commentTop/commentBottom at 300/900, a layout pass
        // at top 300 and bottom 900 with no text resets the hint to the plain comment prompt.
        ll_commentcontainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int i4, int i5, int i6, int i7) {
                if (!TextUtils.isEmpty(replyToUserId) && commentTop == top && commentBottom == bottom &&
                        et_content.getText().toString().equals("")) {
                    replyToUserId = "";
                    et_content.setHint(getString(R.string.comment_hint));
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same reset, triggered by text edits: clearing the box while the container sits
                // at its captured bounds drops the reply target.
                if (TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(replyToUserId) && commentTop == ll_commentcontainer.getTop() && commentBottom == ll_commentcontainer.getBottom()) {
                    replyToUserId = "";
                    et_content.setHint(getString(R.string.comment_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loadFeedDetail(true);
    }

    /**
     * The menu is built once and reused. Choosing delete removes the comment at
     * selectedCommentIndex; any other item only closes the menu.
     */
    private void showDeleteMenu() {
        if (deleteDialog == null) {
            deleteDialog = new MenuDeleteDialog(this);
            deleteDialog.setListener(new BaseBottomMenu.OnListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void itemClick(View view) {
                    deleteDialog.dismiss();
                    if (view.getId() == R.id.btn_delete) {
                        deleteComment(selectedCommentIndex, commentList.get(selectedCommentIndex));
                    }
                }
            });
        }
        deleteDialog.show(ll_container);
    }

    private void showReplyMenu() {
        if (replyDialog == null) {
            replyDialog = new MenuReplyDialog(this);
            replyDialog.setListener(new BaseBottomMenu.OnListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void itemClick(View view) {
                    replyDialog.dismiss();
                    if (view.getId() == R.id.btn_reply) {
                        // The keyboard and focus are requested at once, but the hint and
                        // replyToUserId are set 500 ms later. The layout and text listeners clear
                        // replyToUserId whenever the container is at its captured bounds with
                        // empty text, so assigning it only after the delay keeps those listeners
                        // from dropping it right after it is set.
                        keyboardHelper.showKeyBoard(et_content);
                        et_content.requestFocus();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommentInfo comment = commentList.get(selectedCommentIndex);
                                et_content.setHint(String.format(getString(R.string.comment_reply_hint), comment.getUsername()));
                                replyToUserId = comment.getUser_id();
                            }
                        }, 500);
                    }
                }
            });
        }
        replyDialog.show(ll_container);
    }

    /**
     * index is the comment's list position captured when the menu opened. On success that entry is
     * removed locally, with no reload of the detail.
     */
    private void deleteComment(final int index, final CommentInfo comment) {
        if (!UserManager.isLoggedIn()) {
            // Not signed in: opens the login screen with type 0 and sends no request.
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                ApiService.deleteComment(comment.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int i) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "delComment");
                    }

                    @Override
                    public void onResponse(Result<String> result, int i) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                dataChanged = true;
                                info = getString(R.string.comment_delete_success);
                                commentList.remove(index);
                                try {
                                    // Lowers the post's comment count by one, never below 0. If
                                    // the stored count is not numeric, the parse failure is
                                    // swallowed and the count is left unchanged.
                                    int commentNum = Integer.parseInt(feedInfo.getComment_nums()) - 1;
                                    if (commentNum < 0)
                                        commentNum = 0;
                                    feedInfo.setComment_nums(commentNum + "");
                                } catch (Exception ex) {
                                }
                                refreshCommentList();
                                showToast(info);
                            } else {
                                if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "delComment")) {
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(FeedDetailActivity.this, e, "delComment"))
                                showToast(info);
                        }
                    }
                }, "delComment");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * showDialog true shows a cancelable progress dialog; cancelling aborts the request and closes the
     * screen. The post-comment reload passes false and runs without a dialog.
     */
    private void loadFeedDetail(final boolean showDialog) {
        // Only the first load hides the content. A reload after sending a comment keeps the post
        // on screen while the request runs.
        if (!needsReload) {
            ll_commentcontainer.setVisibility(View.GONE);
            sv_container.setVisibility(View.GONE);
        }
        if (ConnectionUtil.isNetworkAvailable(this)) {
            if (showDialog)
                showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        HttpClientHolder.getInstance().cancelTag("getFeedDetail");
                        finish();
                    }
                });
            ApiService.getFeedDetail(feedId, new JsonCallback<Result<FeedInfo>>() {
                @Override
                public void onError(Call call, CallResult result, int i) {
                    if (showDialog)
                        dismissProgress();
                    ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "getFeedDetail");
                }

                @Override
                public void onResponse(Result<FeedInfo> result, int i) {
                    if (showDialog)
                        dismissProgress();
                    String info = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            feedInfo = result.getData();
                            // After a send, only the comment list is rebuilt from the fresh data
                            // and the flag is cleared. If the reload fails, needsReload stays true
                            // until a later load succeeds.
                            if (needsReload) {
                                loadComments();
                                needsReload = false;
                            } else {
                                bindFeedInfo();
                            }
                        } else {
                            if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "getOtheruserinfo")) {
                                if (!TextUtils.isEmpty(result.getInfo()))
                                    info = result.getInfo();
                                showToast(info);
                            }
                        }
                    } catch (Exception e) {
                        if (ErrorHandler.checkException(FeedDetailActivity.this, e, "getFeedDetail"))
                            showToast(info);
                    }
                }
            }, "getFeedDetail");
        } else {
            showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * Maps index 0 to 6 to the seven emoji groups. Any other index gives no group and returns
     * null.
     */
    private View createFaceGridView(int index) {
        View view = View.inflate(this, R.layout.view_expression_gridview, null);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.gv_container);
        Emojicon[] emos = null;
        if (index == 0) emos = EmojiconGroups.FIRST_PAGE;
        else if (index == 1) emos = EmojiconGroups.SECOND_PAGE;
        else if (index == 2) emos = EmojiconGroups.THIRD_PAGE;
        else if (index == 3) emos = EmojiconGroups.FOURTH_PAGE;
        else if (index == 4) emos = EmojiconGroups.FIFTH_PAGE;
        else if (index == 5) emos = EmojiconGroups.SIXTH_PAGE;
        else if (index == 6) emos = EmojiconGroups.SEVENTH_PAGE;
        final EmojiconGridAdapter gridAdapter;
        if (emos == null) {
            view = null;
        } else {
            gridAdapter = new EmojiconGridAdapter(this, emos);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Emojicon emoji = (Emojicon) gridAdapter.getItem(i);
                    try {
                        // The "delete_expression" entry acts as backspace, and every other entry
                        // inserts its text.
                        if (!emoji.getEmoji().equals("delete_expression")) {
                            if (et_content != null && emoji != null) {
                                // Replaces the current selection with the emoji. min/max put the
                                // ends in order, because a selection can end before it starts.
                                // With no cursor (start < 0) the emoji is appended instead.
                                int startPos = et_content.getSelectionStart();
                                int endPos = et_content.getSelectionEnd();
                                if (startPos < 0)
                                    et_content.append(emoji.getEmoji());
                                else
                                    et_content.getText().replace(Math.min(startPos, endPos), Math.max(startPos, endPos), emoji.getEmoji(), 0, emoji.getEmoji().length());
                            }
                        } else {
                            if (!TextUtils.isEmpty(et_content.getText())) {
                                // Sends a soft-keyboard DEL key to the box, so one step is deleted
                                // exactly as the backspace key would delete it. This only happens
                                // when the box has text.
                                KeyEvent delEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                                et_content.dispatchKeyEvent(delEvent);
                            }
                        }
                    } catch (Exception e) {
                        Log.logException("FeedDetailActivity-getGridChildView-e>", e);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Rebuilds the dots: each is faceIconSize square with faceIconMargin on both sides, starting
     * from dot 0. The container's tag is set to 0 to match the first page.
     */
    private void setupFaceIndicator(int count) {
        ll_face_selectflag.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(faceIconSize, faceIconSize);
        params.rightMargin = faceIconMargin;
        params.leftMargin = faceIconMargin;
        ViewHelper.createIndicators(this, params, 0, count, ll_face_selectflag);
        ll_face_selectflag.setTag(0);
    }

    /**
     * Creates the adapter on first use and later only swaps in the current list. It then shows the
     * more-comments link when there are entries, or the empty-state text otherwise.
     */
    private void refreshCommentList() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentList, new CommentAdapter.CommentListener() {
                @Override
                public void onLikeClick(int position, CommentInfo comment, View view) {
                    // is_like "1" means already liked, so the tap unlikes. Any other value,
                    // including null, sends a like.
                    if (comment.getIs_like() != null && comment.getIs_like().equals("1")) {
                        //已赞
                        likeComment(position, comment, view, false);
                    } else {
                        //未赞
                        likeComment(position, comment, view, true);
                    }
                }

                @Override
                public void onReplyClick(int position, CommentInfo comment) {
                    // A tap on a comment's reply area opens that commenter's profile and hides the
                    // keyboard first if it is up.
                    if (keyboardHelper.isKeyboardActive())
                        keyboardHelper.hideKeyBoard();

                    startActivity(new Intent(FeedDetailActivity.this, UserDetailActivity.class)
                            .putExtra("userid", comment.getUser_id()).putExtra("username", comment.getUsername()));
                }
            });
            lv_container.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(commentList);
        }
        if (commentList != null && commentList.size() > 0) {
            ll_morecomment.setVisibility(View.VISIBLE);
            tv_comment_empty.setVisibility(View.GONE);
        } else {
            ll_morecomment.setVisibility(View.GONE);
            tv_comment_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds feedInfo into every header view, then fills comments and reveals the content. Calling
     * it with a null feedInfo does nothing.
     */
    private void bindFeedInfo() {
        if (feedInfo != null) {
            boolean flag = feedInfo.getIs_like() != null && feedInfo.getIs_like().equals("1");
            // The like and favourite buttons carry the action the next tap performs: "1" means not
            // yet set, so the next tap turns it on; "2" means set, so the next tap turns it off.
            ibtn_like.setTag(flag ? "2" : "1");
            ibtn_like.setImageResource(flag ? R.drawable.icon_like_selected2 : R.drawable.icon_like_unselected2);
            flag = feedInfo.getIs_favor() != null && feedInfo.getIs_favor().equals("1");
            ibtn_collection.setTag(flag ? "2" : "1");
            ibtn_collection.setImageResource(flag ? R.drawable.icon_collection_selected2 : R.drawable.icon_collection_unselected2);
            if (feedInfo.getFiles() != null && feedInfo.getFiles().size() > 0) {
                addBannerImages();
                ll_banner_container.setVisibility(View.VISIBLE);
            } else {
                ll_banner_container.setVisibility(View.GONE);
            }
            // Type "3" posts are topic votes. Only they show the vote bar and can get the coloured
            // prefix in the title.
            if (feedInfo.getType() != null && feedInfo.getType().equals("3")) {
                bindTopicVote();
                rl_topic.setVisibility(View.VISIBLE);
            } else {
                rl_topic.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(feedInfo.getContent())) {
                String content = StringUnescapers.unescape(feedInfo.getContent());
                // For a topic post whose raw content starts with the bracketed prefix, that many
                // leading characters of the unescaped text get the accent colour. Both the check
                // and the span length use the literal prefix.
                if (feedInfo.getType() != null && feedInfo.getType().equals("3") && feedInfo.getContent().startsWith("⎡我发现⎦")) {
                    SpannableString sp = new SpannableString(content);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color6)), 0, "⎡我发现⎦".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_title.setText(sp);
                } else {
                    tv_title.setText(content);
                }
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            // Without the vote block, the banner gets an 8 dp bottom margin.
            if (rl_topic.getVisibility() == View.GONE)
                ((LinearLayout.LayoutParams) ll_banner_container.getLayoutParams()).setMargins(0, 0, 0, Common.dpToPx(8));
            if (!TextUtils.isEmpty(feedInfo.getAvator())) {
                iv_image.setImageURI(Uri.parse(feedInfo.getAvator()));
            }
            tv_username.setText(feedInfo.getUsername());
            // create_time is read as a number, and formatTimeAgo shows it relative to now. A
            // missing, non-numeric or zero value leaves the date blank.
            long t = 0;
            try {
                t = Long.parseLong(feedInfo.getCreate_time());
            } catch (Exception ex) {
            }
            if (t > 0)
                tv_date.setText(DateUtil.formatTimeAgo(t));
            else
                tv_date.setText("");
            loadComments();
            sv_container.setVisibility(View.VISIBLE);
            ll_commentcontainer.setVisibility(View.VISIBLE);
            // Posted so that ll_edit_container has been measured first. The scroll view then gets
            // bottom padding equal to the input bar's height, so the bar never covers the last
            // content.
            ll_edit_container.post(new Runnable() {
                @Override
                public void run() {
                    sv_container.setPadding(0, 0, 0, ll_edit_container.getMeasuredHeight());
                }
            });
            // The bounds are captured only once, after the first bind's layout. Later binds keep
            // the original values used by the reply-reset listeners.
            if (commentTop == 0 && commentBottom == 0)
                ll_commentcontainer.post(new Runnable() {
                    @Override
                    public void run() {
                        commentTop = ll_commentcontainer.getTop();
                        commentBottom = ll_commentcontainer.getBottom();
                    }
                });

        }
    }

    /**
     * Clears old banners first, so rebinding does not stack duplicate images. One view is added
     * per file, in list order.
     */
    private void addBannerImages() {
        ll_banner_container.removeAllViews();
        if (feedInfo.getFiles() != null) {
            for (ImgInfo img : feedInfo.getFiles()) {
                ll_banner_container.addView(createBannerImage(img));
            }
        }
    }

    private SimpleDraweeView createBannerImage(ImgInfo img) {
        final SimpleDraweeView imageView = (SimpleDraweeView) inflater.inflate(R.layout.lv_item_feedimage, ll_banner_container, false);
        float width = 0;
        float height = 0;
        try {
            // Example: a 1080×720 image on a 1440 px wide screen gives height 720 × 1440 / 1080 =
            // 960. If parsing fails, both stay 0, so 0/0 gives NaN, which the int cast turns into
            // 0 height.
            width = Float.parseFloat(img.getImg_width());
            height = Float.parseFloat(img.getImg_height());
        } catch (Exception ex) {
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // full screen width, height scaled by the image's aspect ratio
        params.width = AppCore.getScreen().getWidthPixels();
        params.height = (int) (height * params.width / width);
        if (!TextUtils.isEmpty(img.getImg_url())) {
            imageView.setImageURI(Uri.parse(img.getImg_url()));
        } else {
            // With no URL, an empty Uri is still set, so a recycled or placeholder view does not
            // keep an older image.
            imageView.setImageURI(Uri.parse(""));
        }
        // A tap opens the feed's images full screen, starting at this banner's position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start index is the tapped view's current position in the banner container,
                // which matches its position in getFiles().
                startActivity(new Intent(FeedDetailActivity.this, ShowImagesActivity.class)
                        .putExtra("data", (java.io.Serializable) feedInfo.getFiles()).putExtra("index", ll_banner_container.indexOfChild(v)));
            }
        });

        return imageView;
    }

    /**
     * Rebuilds the list with hot comments first and then normal ones. Either list may be null and
     * is then skipped.
     */
    private void loadComments() {
        commentList.clear();
        if (feedInfo.getHot_comment_info() != null)
            commentList.addAll(feedInfo.getHot_comment_info());
        if (feedInfo.getNomal_comment_info() != null)
            commentList.addAll(feedInfo.getNomal_comment_info());
        refreshCommentList();
        // setFocusable(false) keeps the ListView from taking focus. The scroll to the top is
        // posted so it runs after the list has been laid out.
        lv_container.setFocusable(false);
        lv_container.post(new Runnable() {
            @Override
            public void run() {
                sv_container.scrollTo(0, 0);
            }
        });
    }

    /**
     * The bar shows the yes share of all votes. If either side is 0, one extra vote is added to
     * each side so neither end is empty. Example: yes 0, no 3 gives max 5 and progress 1, and 0/0
     * gives max 2 and progress 1, which is half. With yes 4 and no 6 the bar is exactly 4 of 10.
     */
    private void bindTopicVote() {
        int yesNum = 0, noNum = 0;
        try {
            yesNum = Integer.parseInt(feedInfo.getYes_nums());
            noNum = Integer.parseInt(feedInfo.getNo_nums());
        } catch (Exception ex) {
        }
        if (yesNum == 0 || noNum == 0) {
            pb_topic.setMax(yesNum + noNum + 2);
            pb_topic.setProgress(yesNum + 1);
        } else {
            pb_topic.setMax(yesNum + noNum);
            pb_topic.setProgress(yesNum);
        }

        iv_topicyes.setVisibility(View.GONE);
        iv_topicno.setVisibility(View.GONE);
        // option_log records the user's vote: "1" for yes, "2" for no. Only the chosen side's
        // check icon is shown.
        if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
            if (feedInfo.getOption_log().equals("1")) {
                iv_topicyes.setVisibility(View.VISIBLE);
            } else if (feedInfo.getOption_log().equals("2")) {
                iv_topicno.setVisibility(View.VISIBLE);
            }
        }
        // Each count label moves in to 12 dp when its check icon is hidden and to 28 dp when the
        // icon is shown, making room for it.
        if (iv_topicno.getVisibility() == View.GONE) {
            ((RelativeLayout.LayoutParams) tv_topicno_count.getLayoutParams()).setMargins(0, 0, Common.dpToPx(12), 0);
        } else {
            ((RelativeLayout.LayoutParams) tv_topicno_count.getLayoutParams()).setMargins(0, 0, Common.dpToPx(28), 0);
        }
        if (iv_topicyes.getVisibility() == View.GONE) {
            ((RelativeLayout.LayoutParams) tv_topicyes_count.getLayoutParams()).setMargins(Common.dpToPx(12), 0, 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) tv_topicyes_count.getLayoutParams()).setMargins(Common.dpToPx(28), 0, 0, 0);
        }
        // The tags are the option values sent to the server when a label is tapped.
        tv_topicyes_count.setTag("1");
        tv_topicno_count.setTag("2");
        tv_topicyes_count.setText(String.format(getString(R.string.topic_yes), yesNum));
        tv_topicno_count.setText(String.format(getString(R.string.topic_no), noNum));
    }

    @Override
    @OnClick({R.id.ibtn_back, R.id.ibtn_share, R.id.ibtn_collection, R.id.tv_topicyes_count, R.id.tv_topicno_count, R.id.ibtn_like,
            R.id.ll_morecomment, R.id.btn_send, R.id.et_content, R.id.iv_expression, R.id.tv_date, R.id.iv_image, R.id.tv_username})
    public void onClick(final View view) {
        // Every click target bound by the annotation is routed here by view id.
        if (R.id.ibtn_back == view.getId()) {
            finishWithResult();
            finish();
        } else if (R.id.ll_morecomment == view.getId()) {
            startActivity(new Intent(FeedDetailActivity.this, CommentListActivity.class).
                    putExtra("feedid", feedInfo.getId()).putExtra("userid", feedInfo.getUser_id()));
        } else if (R.id.ibtn_share == view.getId()) {
            if (feedInfo == null)
                return;
            if (shareDialog == null) {
                shareDialog = new MenuShareDialog(this);
                shareDialog.setListener(new BaseBottomMenu.OnListener() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void hide() {

                    }

                    @Override
                    public void itemClick(View view) {
                        shareDialog.dismiss();
                        String imageUrl = "";
                        if (feedInfo.getPic_info() != null && !TextUtils.isEmpty(feedInfo.getPic_info().getImg_url()))
                            imageUrl = feedInfo.getPic_info().getImg_url();
                        else if (feedInfo.getFiles() != null && feedInfo.getFiles().size() > 0)
                            imageUrl = feedInfo.getFiles().get(0).getImg_url();
                        // The tapped menu item's tag, read as an int, gives the share type. The
                        // share image is pic_info's URL if it has one, else the first file's URL,
                        // else empty.
                        shareFeed(Integer.parseInt(view.getTag().toString()), feedInfo.getContent(), feedInfo.getShare_url(), imageUrl);
                    }
                });
            }
            shareDialog.show(ll_container);
        } else if (R.id.iv_expression == view.getId()) {
            // Toggles the emoji panel. The keyboard is hidden first, and the panel appears 200 ms
            // later instead of at once.
            if (ll_face_container.getVisibility() == View.GONE) {
                keyboardHelper.hideKeyBoard();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_face_container.setVisibility(View.VISIBLE);
                    }
                }, 200);
            } else {
                ll_face_container.setVisibility(View.GONE);
            }
        } else if (R.id.et_content == view.getId()) {
            ll_face_container.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_topicyes_count || view.getId() == R.id.tv_topicno_count) {
            String curOption = view.getTag().toString();
            // Votes only when the user has not voted yet or taps the other option. Example:
            // option_log "1" and a tap on the yes label (tag "1") sends nothing.
            if (TextUtils.isEmpty(feedInfo.getOption_log()) || !(feedInfo.getOption_log().equals("1") && curOption.equals("1")) && !(feedInfo.getOption_log().equals("2") && curOption.equals("2"))) {
                voteTopic(curOption);
            }
        } else if (view.getId() == R.id.ibtn_collection) {
            if (feedInfo != null)
                collectFeed(view.getTag().toString());
        } else if (view.getId() == R.id.ibtn_like) {
            // A "1" tag sends a like, and a "2" tag sends an unlike.
            if (feedInfo != null)
                likeFeed(view.getTag().toString().equals("1"));
        } else if (view.getId() == R.id.btn_send) {
            sendComment();
        } else if (view.getId() == R.id.tv_date || R.id.tv_username == view.getId() || R.id.iv_image == view.getId()) {
            startActivity(new Intent(this, UserDetailActivity.class)
                    .putExtra("userid", feedInfo.getUser_id()).putExtra("username", feedInfo.getUsername()));
        }
    }

    /**
     * An empty box only shows a toast. Otherwise the text goes out with replyToUserId, which is
     * empty for a plain comment.
     */
    private void sendComment() {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.comment_null));
        } else {
            if (!UserManager.isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
            } else {
                if (ConnectionUtil.isNetworkAvailable(this)) {
                    showProgress("");
                    ApiService.addComment(feedInfo.getId(), content, feedInfo.getUser_id(), replyToUserId, new JsonCallback<Result<String>>() {
                        @Override
                        public void onError(Call call, CallResult result, int i) {
                            dismissProgress();
                            ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "addComment");
                        }

                        @Override
                        public void onResponse(Result<String> result, int i) {
                            dismissProgress();
                            String info = getString(R.string.error_do);
                            try {
                                if (result.isSuccess()) {
                                    dataChanged = true;
                                    info = getString(R.string.send_success);
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                    // On success the box is cleared, the emoji panel hidden and
                                    // reply mode dropped. The keyboard is hidden 200 ms later, and
                                    // the detail is reloaded without a dialog to pick up the new
                                    // comment.
                                    et_content.setText("");
                                    ll_face_container.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(replyToUserId)) {
                                        replyToUserId = "";
                                        et_content.setHint(getString(R.string.comment_hint));
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            keyboardHelper.hideKeyBoard();
                                        }
                                    }, 200);
                                    needsReload = true;
                                    loadFeedDetail(false);
                                } else {
                                    if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "addComment")) {
                                        if (!TextUtils.isEmpty(result.getInfo()))
                                            info = result.getInfo();
                                        showToast(info);
                                    }
                                }
                            } catch (Exception e) {
                                if (ErrorHandler.checkException(FeedDetailActivity.this, e, "addComment"))
                                    showToast(info);
                            }
                        }
                    }, "addComment");
                } else {
                    showToast(getString(R.string.error_unnet));
                }
            }
        }
    }

    /**
     * flag is the favourite button's tag, sent as is: "1" favourites, anything else removes the
     * favourite. Only removal shows a success toast.
     */
    private void collectFeed(final String flag) {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                ApiService.favorFeed(feedInfo.getId(), flag, new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int i) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "favor");
                    }

                    @Override
                    public void onResponse(Result<String> result, int i) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                dataChanged = true;
                                if (flag.equals("1")) {
                                    ibtn_collection.setImageResource(R.drawable.icon_collection_selected2);
                                    ibtn_collection.setTag("2");
                                } else {
                                    ibtn_collection.setImageResource(R.drawable.icon_collection_unselected2);
                                    ibtn_collection.setTag("1");
                                    showToast(getString(R.string.collection_cancel_success));
                                }
                            } else {
                                if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "favor")) {
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(FeedDetailActivity.this, e, "favor"))
                                showToast(info);
                        }
                    }
                }, "favor");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * Updates the tapped row in place, without a list refresh. The row view's tag must be a
     * CommentAdapter.CommentViewHolder, whose count text is parsed and changed by one.
     */
    private void likeComment(final int index, final CommentInfo comment, final View view, final boolean like) {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                // The first argument "2" marks a comment like and "1" a post like. The second is
                // "1" to like or "2" to unlike.
                ApiService.likeFeed("2", like ? "1" : "2", comment.getUser_id(), comment.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int i) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "isLikeByComment");
                    }

                    @Override
                    public void onResponse(Result<String> result, int i) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                CommentAdapter.CommentViewHolder holder = (CommentAdapter.CommentViewHolder) view.getTag();
                                holder.likeIcon.setImageResource(like ? R.drawable.icon_like : R.drawable.icon_unlike);
                                // Example: a row showing 5 becomes 6 on like or 4 on unlike, never
                                // below 0. The comment entity is updated too, so a rebind of the
                                // row keeps the new state.
                                int likeNum = Integer.parseInt(holder.likeCountView.getText().toString());
                                if (like)
                                    likeNum++;
                                else {
                                    likeNum--;
                                    if (likeNum < 0)
                                        likeNum = 0;
                                }
                                holder.likeCountView.setText("" + likeNum);
                                // Unliking stores is_like "0", while the server request used "2".
                                comment.setIs_like(like ? "1" : "0");
                                comment.setLike_nums("" + likeNum);
                            } else {
                                if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "isLikeByComment")) {
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(FeedDetailActivity.this, e, "isLikeByComment"))
                                showToast(info);
                        }
                    }
                }, "isLikeByComment");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    private void likeFeed(final boolean like) {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                ApiService.likeFeed("1", like ? "1" : "2", feedInfo.getUser_id(), feedInfo.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int i) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "isLike");
                    }

                    @Override
                    public void onResponse(Result<String> result, int i) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                dataChanged = true;
                                ibtn_like.setImageResource(like ? R.drawable.icon_like_selected2 : R.drawable.icon_like_unselected2);
                                // A like_nums value that is not numeric throws and ends up in
                                // checkException. In that case the icon has already changed but
                                // the count and tag have not.
                                int likeNum = Integer.parseInt(feedInfo.getLike_nums());
                                if (like)
                                    likeNum++;
                                else {
                                    likeNum--;
                                    if (likeNum < 0)
                                        likeNum = 0;
                                }
                                feedInfo.setIs_like(like ? "1" : "0");
                                feedInfo.setLike_nums("" + likeNum);

                                ibtn_like.setTag(like ? "2" : "1");
                            } else {
                                if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "isLike")) {
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(FeedDetailActivity.this, e, "isLike"))
                                showToast(info);
                        }
                    }
                }, "isLike");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * Sends the vote and, on success, recomputes both counts and redraws the vote block the same
     * way bindTopicVote does.
     */
    private void voteTopic(final String curOption) {
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                ApiService.optionFeed(feedInfo.getId(), feedInfo.getUser_id(), curOption, new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult result, int i) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(FeedDetailActivity.this, result, "doFeedOption");
                    }

                    @Override
                    public void onResponse(Result<String> result, int i) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                dataChanged = true;
                                int yesNum = 0, noNum = 0;
                                try {
                                    yesNum = Integer.parseInt(feedInfo.getYes_nums());
                                    noNum = Integer.parseInt(feedInfo.getNo_nums());
                                } catch (Exception ex) {
                                }

                                // A first vote adds one to the chosen side. A switch also takes
                                // one from the other side, never below 0. Example: yes 3, no 5,
                                // previous vote "2", tap yes gives yes 4 and no 4.
                                if (curOption.equals("1")) {
                                    yesNum++;
                                    if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                        noNum--;
                                        if (noNum < 0) {
                                            noNum = 0;
                                        }
                                    }
                                } else {
                                    noNum++;
                                    if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                        yesNum--;
                                        if (yesNum < 0) {
                                            yesNum = 0;
                                        }
                                    }
                                }

                                if (yesNum == 0 || noNum == 0) {
                                    pb_topic.setMax(yesNum + noNum + 2);
                                    pb_topic.setProgress(yesNum + 1);
                                } else {
                                    pb_topic.setMax(yesNum + noNum);
                                    pb_topic.setProgress(yesNum);
                                }

                                iv_topicyes.setVisibility(View.GONE);
                                iv_topicno.setVisibility(View.GONE);
                                // The new counts and option are written back into feedInfo, so
                                // they reach the caller through the result and later checks in
                                // onClick see the new vote.
                                feedInfo.setOption_log(curOption);
                                feedInfo.setYes_nums("" + yesNum);
                                feedInfo.setNo_nums("" + noNum);
                                if (!TextUtils.isEmpty(feedInfo.getOption_log())) {
                                    if (feedInfo.getOption_log().equals("1")) {
                                        iv_topicyes.setVisibility(View.VISIBLE);
                                    } else if (feedInfo.getOption_log().equals("2")) {
                                        iv_topicno.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (iv_topicno.getVisibility() == View.GONE) {
                                    ((RelativeLayout.LayoutParams) tv_topicno_count.getLayoutParams()).setMargins(0, 0, Common.dpToPx(12), 0);
                                } else {
                                    ((RelativeLayout.LayoutParams) tv_topicno_count.getLayoutParams()).setMargins(0, 0, Common.dpToPx(28), 0);
                                }
                                if (iv_topicyes.getVisibility() == View.GONE) {
                                    ((RelativeLayout.LayoutParams) tv_topicyes_count.getLayoutParams()).setMargins(Common.dpToPx(12), 0, 0, 0);
                                } else {
                                    ((RelativeLayout.LayoutParams) tv_topicyes_count.getLayoutParams()).setMargins(Common.dpToPx(28), 0, 0, 0);
                                }
                                tv_topicyes_count.setTag("1");
                                tv_topicno_count.setTag("2");
                                tv_topicyes_count.setText(String.format(getString(R.string.topic_yes), yesNum));
                                tv_topicno_count.setText(String.format(getString(R.string.topic_no), noNum));
                            } else {
                                if (ErrorHandler.checkResult(FeedDetailActivity.this, result, "doFeedOption")) {
                                    if (!TextUtils.isEmpty(result.getInfo()))
                                        info = result.getInfo();
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(FeedDetailActivity.this, e, "doFeedOption"))
                                showToast(info);
                        }
                    }
                }, "doFeedOption");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats. It returns through
        // finishWithResult instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        if (keyboardHelper.isKeyboardActive())
            keyboardHelper.hideKeyBoard();
        // The result is set only when something changed. Otherwise the caller gets the default
        // result with no extras.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("index", listPosition);
            intent.putExtra("feedinfo", feedInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean isBackPressIntercepted() {
        // Returning true reports the back press as handled, after the result has been set and the
        // screen finished.
        finishWithResult();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        // Drops pending delayed runnables (reply hint, emoji panel, keyboard hide) so they cannot
        // touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void shareFeed(final int shareType, String content, final String url, String imageUrl) {
        // Types 1 and 2 go through the WX SDK and need its app installed. Type 5 copies the link,
        // and any other type shows an invalid-choice toast.
        if (shareType == 1 || shareType == 2) {
            if (!App.getInstance().getWxApi().isWXAppInstalled()) {
                showToast(getString(R.string.weixin_noinstall));
                return;
            }
        }
        final String title = String.format(getString(R.string.share_title), content);
        final String description = getString(R.string.share_content);
        // The first WX share with an image fetches a 20 dp thumbnail and shares only once it has
        // loaded. If the load fails, a toast is shown and nothing is shared. With no image URL the
        // share goes out without a thumbnail.
        if ((shareType == 1 || shareType == 2) && shareThumbnail == null && !TextUtils.isEmpty(imageUrl)) {
            ImageUtil.fetchBitmap(imageUrl, Common.dpToPx(20), Common.dpToPx(20), new ImageUtil.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String loadedUrl) {
                    shareThumbnail = bitmap;
                    shareToWeixin(shareType, url, title, description);
                }

                @Override
                public void onLoadFailed(String failedUrl) {
                    showToast(getString(R.string.share_image));
                }
            });
        } else {
            if (shareType == 1 || shareType == 2) {
                shareToWeixin(shareType, url, title, description);
            } else if (shareType == 5) {
                ClipData clipData = ClipData.newPlainText(null, url);
                clipboardManager.setPrimaryClip(clipData);
                showToast(getString(R.string.copy_success));
            } else {
                showToast(getString(R.string.invalid_tip));
            }
        }
    }

    private void shareToWeixin(int shareType, String url, String title, String description) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = webpageObject;
        msg.description = description;
        if (shareThumbnail != null) {
            msg.thumbData = BitmapUtils.toByteArray(shareThumbnail);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Type 2 posts to the timeline scene, and every other type sent here goes to a chat
        // session.
        req.scene = (shareType == 2) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        App.getInstance().getWxApi().sendReq(req);
    }
}
