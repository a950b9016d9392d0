/*
 * Shows the comments on one feed item. The list supports pull-to-refresh and load-more, and the
 * user can post, reply to, like and delete comments, with an emoji panel beside the input.
 * initViews wires up the views, then calls initPageInfo and loadComments(true) for the first page.
 * Before each later loadComments call, the refresh and load-more callbacks set pageInfo's action
 * to 0 or 1, and onCommentsLoaded and onLoadFailed read that action to decide whether to replace
 * or append rows and how to finish the header or footer. selectedPosition is written on item click
 * and read later by the menus; replyToUserId is set by the reply flow, sent with addComment and
 * cleared when the input empties at the container's resting position. One Handler carries all
 * delayed UI steps and is cleared in onDestroy along with the tagged list request.
 */
package com.rennevan.app.ui.activity.feed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.emoji.EmojiconGridAdapter;
import com.rennevan.app.emoji.EmojiconGroups;
import com.rennevan.app.emoji.Emojicon;
import com.rennevan.app.emoji.EmojiconPagerAdapter;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.adapter.CommentInfoRecycleAdapter;
import com.rennevan.app.ui.adapter.listener.CommentListener;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.app.widget.MenuDeleteDialog;
import com.rennevan.app.widget.MenuReplyDialog;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.entity.HttpHelpInfo;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.widget.BaseBottomMenu;
import com.rennevan.lib.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 动态评论列表Activity
 */
public class CommentListActivity extends BaseActivity {

    /**
     * Views bound by Butter Knife to ids in the layout returned by getLayoutId; initViews
     * dereferences them, so they must be bound before it runs.
     */
    @BindView(R.id.ll_container)
    LinearLayout ll_container;

    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;

    @BindView(R.id.ll_commentcontainer)
    ViewGroup ll_commentcontainer;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Hosts the refresh header and the load-more footer around rlv_container; its state is driven
     * by onCommentsLoaded and onLoadFailed.
     */
    @BindView(R.id.pfl_container)
    PtrClassicFrameLayout pfl_container;

    @BindView(R.id.rlv_container)
    RecyclerView rlv_container;

    @BindView(R.id.ll_edit_container)
    LinearLayout ll_edit_container;

    /**
     * Emoji panel: shown from the expression button after a 200 ms delay, and hidden by touching
     * the list, tapping the input, toggling the button or a successful send.
     */
    @BindView(R.id.ll_face_container)
    LinearLayout ll_face_container;

    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.vp_face_container)
    ViewPager vp_face_container;

    /**
     * Row of page dots under the emoji pager, built in setupPageIndicator and moved on each page
     * change.
     */
    @BindView(R.id.ll_face_selectflag)
    LinearLayout ll_face_selectflag;

    /**
     * 当前选中索引
     */
    private int selectedPosition;

    /**
     * 动态id
     */
    private String feedId;

    /**
     * 动态userid
     */
    private String userId;

    /**
     * 评论数据对象
     */
    private List<CommentInfo> comments;

    /**
     * 评论适配器
     */
    private CommentInfoRecycleAdapter commentAdapter;

    /**
     * 分页信息
     */
    private HttpHelpInfo pageInfo;

    /**
     * 请求Tag
     */
    private String requestTag;

    /**
     * 是否首次加载数据
     */
    private boolean firstLoad = true;

    /**
     * 底部回复菜单
     */
    private MenuReplyDialog replyMenu;

    /**
     * 底部删除菜单
     */
    private MenuDeleteDialog deleteMenu;

    /**
     * 键盘帮助类
     */
    private KeyboardManager keyboardHelper;

    /**
     * 评论容器顶部
     */
    private int containerTop;

    /**
     * 评论容器底部
     */
    private int containerBottom;

    /**
     * 表情标志图标大小
     */
    private int iconSize;

    /**
     * 表情标志图标间距
     */
    private int iconSpacing;

    /**
     * 带头尾的适配器
     */
    private RecyclerAdapterWithHF headerFooterAdapter;

    /**
     * Created on the activity's construction thread, so every runnable posted here runs on the UI
     * thread; onDestroy drops all pending ones.
     */
    private Handler handler = new Handler();

    /**
     * 回复用户的id
     */
    private String replyToUserId = "";

    @Override
    public boolean shouldSkipInit() {
        return false;
    }

    /**
     * 获取activity的布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_commentlist;
    }

    /**
     * 设置activity中的视图
     */
    @Override
    public void initViews() {
        //设置动态id
        feedId = getIntent().getStringExtra("feedid");
        // Owner of the feed item, passed unchanged as an argument to addComment.
        userId = getIntent().getStringExtra("userid");

        //初始化键盘帮助类
        keyboardHelper = new KeyboardManager(this);

        //设置标题
        findViewById(R.id.il_titlebar).setBackgroundColor(this.getResources().getColor(R.color.com_title));
        // The title text view is only made visible when a non-empty "title" extra is supplied;
        // otherwise it keeps its layout visibility.
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(this.getString(R.string.comment_title));
        String content = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(content)) {
            tv_title.setText(content);
            tv_title.setVisibility(View.VISIBLE);
        }

        //初始化图标大小和间距
        iconSize = Common.dpToPx(7);
        // Both values must be set before setupPageIndicator runs below, since each dot's
        // LayoutParams is iconSize square with iconSpacing on both sides, putting neighbouring
        // dots 2 * iconSpacing apart.
        iconSpacing = Common.dpToPx(7);

        //注册输入框焦点事件
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Routing focus through performClick runs the et_content branch of onClick, so the
                // emoji panel closes even when focus arrives without a tap.
                if (hasFocus) {
                    et_content.performClick();
                }
            }
        });

        //注册ViewPage页面改变事件
        vp_face_container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                //选中指示器
                ViewHelper.selectIndicator(ll_face_selectflag, index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //初始化ViewPager
        List<View> views = new ArrayList<View>();
        // Seven pages, one per case in createEmojiPage; a page index with no group returns null
        // and is skipped, which is why the indicator count comes from views.size() and not from
        // the literal 7.
        for (int i = 0; i < 7; i++) {
            View view = createEmojiPage(i);
            if (view != null) {
                views.add(view);
            }
        }
        vp_face_container.setAdapter(new EmojiconPagerAdapter(views));

        //设置页面指示器
        setupPageIndicator(views.size());
        //默认选中第一个，索引为0
        vp_face_container.setCurrentItem(0);

        //RecyclerView的触摸事件
        rlv_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the keyboard and the emoji panel; returning false
                // leaves the event to the RecyclerView for scrolling and item clicks.
                if (keyboardHelper.isKeyboardActive()) {
                    keyboardHelper.hideKeyBoard();
                }

                if (ll_face_container.getVisibility() != View.GONE) {
                    ll_face_container.setVisibility(View.GONE);
                }
                return false;
            }
        });

        //创建评论对象集合
        this.comments = new ArrayList<CommentInfo>();

        //PTRFrameLayout下拉刷新设置
        pfl_container.setLastUpdateTimeRelateObject(this);
        // The key includes feedId, so each feed's list keeps its own last-refresh time in the
        // header.
        pfl_container.setLastUpdateTimeKey("commentlist_" + feedId);
        pfl_container.setLoadingMinTime(1000);
        pfl_container.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may only start while rlv_container is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rlv_container, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Action 0 marks a refresh: loadComments requests page 1, and onCommentsLoaded
                // replaces the list and resets the stored page index.
                pageInfo.setAction(0);
                loadComments(false);
            }
        });

        //设置recyclerview
        rlv_container.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the list size itself to its rows inside the refresh layout.
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_container.setLayoutManager(layoutManager);

        initAdapter();

        // Load-more stays off until the first result's delayed runnable in onCommentsLoaded
        // enables it, so the footer cannot trigger before the first page arrives.
        pfl_container.setLoadMoreEnable(false);
        pfl_container.setAutoLoadMoreEnable(true);
        pfl_container.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Action 1 makes loadComments request the stored page index + 1; the stored index
                // only advances once a non-empty page comes back.
                pageInfo.setAction(1);
                loadComments(false);
            }
        });

        //评论框布局改变监听
        ll_commentcontainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While a reply target is set, a layout pass that puts the container back at its
                // recorded top and bottom (the keyboard has closed) with empty input drops the
                // reply. For example, with the container recorded at 1500/1600, the keyboard lifts
                // it to 800/900; when it returns to 1500/1600 with no text, the hint resets.
                if (!TextUtils.isEmpty(replyToUserId)) {
                    //如果是隐藏键盘导致的布局改变，则改变hint
                    if (containerTop == top && containerBottom == bottom && et_content.getText().toString().equals("")) {
                        replyToUserId = "";
                        et_content.setHint(getString(R.string.comment_hint));
                    }
                }
            }
        });

        pfl_container.getHeader().mTitleTextView.setTextColor(getResources().getColor(R.color.com_sub_title));

        // initPageInfo must run first, because loadComments and its callbacks dereference
        // pageInfo.
        initPageInfo();
        loadComments(true);

        //记录评论容器初始坐标
        if (containerTop == 0 && containerBottom == 0) {
            // The position is read in a posted runnable because getTop and getBottom are 0 until
            // the first layout pass; until the runnable runs, both fields stay 0 and the
            // reply-reset checks compare against 0.
            ll_commentcontainer.post(new Runnable() {
                @Override
                public void run() {
                    containerTop = ll_commentcontainer.getTop();
                    containerBottom = ll_commentcontainer.getBottom();
                }
            });
        }

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框被清空时，恢复hint
                if (TextUtils.isEmpty(s)) {
                    // Covers the case the layout listener misses: the user deletes all the text
                    // while the keyboard is already closed, so no layout change follows.
                    if (!TextUtils.isEmpty(replyToUserId) && containerTop == ll_commentcontainer.getTop() && containerBottom == ll_commentcontainer.getBottom()) {
                        replyToUserId = "";
                        et_content.setHint(getString(R.string.comment_hint));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        //commentlist adapter
        commentAdapter = new CommentInfoRecycleAdapter(this, this.comments, new CommentListener() {
            @Override
            public void onLikeClick(int index, CommentInfo model) {
                // is_like "1" means the user already likes the comment, so the tap unlikes it;
                // null or any other value sends a like.
                if (model.getIs_like() != null && model.getIs_like().equals("1")) {
                    likeComment(index, model, false);
                } else {
                    likeComment(index, model, true);
                }
            }

            @Override
            public void onUserClick(int index, CommentInfo model) {
                // Closes the keyboard before leaving so it does not stay open over the user detail
                // screen.
                if (keyboardHelper.isKeyboardActive()) {
                    keyboardHelper.hideKeyBoard();
                }
                startActivity(new Intent(CommentListActivity.this, UserDetailActivity.class)
                        .putExtra("userid", model.getUser_id())
                        .putExtra("username", model.getUsername()));
            }
        });

        // Wraps the comment adapter with header and footer support; all later change notifications
        // use its HF methods so positions are adjusted for that wrapper.
        headerFooterAdapter = new RecyclerAdapterWithHF(commentAdapter);
        headerFooterAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // The position is used directly as an index into comments and is stored for the
                // menus, which read it only when a menu item is pressed.
                CommentInfo bean = comments.get(position);
                selectedPosition = position;
                // Own comment: delete menu. Anyone else's comment, a comment with a null user id,
                // or no current user: reply menu.
                if (bean.getUser_id() != null && UserManager.getCurrentUser() != null && bean.getUser_id().equals(UserManager.getCurrentUser().getId())) {
                    showDeleteMenu();
                } else {
                    showReplyMenu();
                }
            }
        });

        rlv_container.setAdapter(headerFooterAdapter);
    }

    /**
     * 显示删除菜单
     */
    private void showDeleteMenu() {
        // Created once and reused; the listener reads selectedPosition at click time, so it always
        // acts on the most recently tapped row.
        if (deleteMenu == null) {
            deleteMenu = new MenuDeleteDialog(CommentListActivity.this);
            deleteMenu.setListener(new BaseBottomMenu.OnListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void itemClick(View v) {
                    deleteMenu.dismiss();
                    if (v.getId() == R.id.btn_delete) {
                        // Passes both the index and the item, so deleteComment can remove the same
                        // position once the server confirms.
                        deleteComment(selectedPosition, comments.get(selectedPosition));
                    }
                }
            });
        }
        deleteMenu.show(ll_container);
    }

    /**
     * 显示回复菜单
     */
    private void showReplyMenu() {
        // 执行底部回复点击
        if (replyMenu == null) {
            // Created once and reused like the delete menu; only the reply button starts a reply,
            // and any item click dismisses the menu.
            replyMenu = new MenuReplyDialog(CommentListActivity.this);
            replyMenu.setListener(new BaseBottomMenu.OnListener() {
                @Override
                public void show() {

                }

                @Override
                public void hide() {

                }

                @Override
                public void itemClick(View v) {
                    replyMenu.dismiss();
                    if (v.getId() == R.id.btn_reply) {
                        //显示键盘
                        keyboardHelper.showKeyBoard(et_content);
                        //焦点置获
                        et_content.requestFocus();
                        //改变输入框提示，并记录回复用户id
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommentInfo bean = comments.get(selectedPosition);
                                et_content.setHint(String.format(getString(R.string.comment_reply_hint), bean.getUsername()));
                                replyToUserId = bean.getUser_id();
                            }
                        }, 500);
                    }
                }
            });
        }
        replyMenu.show(ll_container);
    }

    private void deleteComment(final int position, final CommentInfo bean) {
        //未登录，不允许操作
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            //判断网络
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                // Tagged "delComment"; the same tag is passed to ErrorHandler on every failure
                // path.
                ApiService.deleteComment(bean.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult ret, int id) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(CommentListActivity.this, ret, "delComment");
                    }

                    @Override
                    public void onResponse(Result<String> result, int id) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                info = getString(R.string.comment_delete_success);
                                //移除指定位置数据并刷新
                                comments.remove(position);
                                headerFooterAdapter.notifyItemRemovedHF(position);
                                showToast(info);
                            } else {
                                // Only when checkResult returns true is a toast shown, using the
                                // server's info if it is non-empty and otherwise the generic error
                                // text.
                                if (ErrorHandler.checkResult(CommentListActivity.this, result, "delComment")) {
                                    if (!TextUtils.isEmpty(result.getInfo())) {
                                        info = result.getInfo();
                                    }
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response is passed to
                            // checkException, which decides whether the generic error toast
                            // appears.
                            if (ErrorHandler.checkException(CommentListActivity.this, e, "delComment")) {
                                showToast(info);
                            }
                        }
                    }
                }, "delComment");
            } else {
                // Offline: only a toast, and the comment stays in the list.
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * 创建表情页面
     *
     * @param position （页索引）
     * @return 表情页面布局
     */
    private View createEmojiPage(int position) {
        // Inflates one grid page and fills it with the emoji group for index 0 to 6; any other
        // index returns null and the caller skips it.
        View view = View.inflate(this, R.layout.view_expression_gridview, null);
        NoScrollGridView gv_container = (NoScrollGridView) view.findViewById(R.id.gv_container);
        Emojicon[] datas = null;
        if (position == 0) {
            datas = EmojiconGroups.FIRST_PAGE;
        } else if (position == 1) {
            datas = EmojiconGroups.SECOND_PAGE;
        } else if (position == 2) {
            datas = EmojiconGroups.THIRD_PAGE;
        } else if (position == 3) {
            datas = EmojiconGroups.FOURTH_PAGE;
        } else if (position == 4) {
            datas = EmojiconGroups.FIFTH_PAGE;
        } else if (position == 5) {
            datas = EmojiconGroups.SIXTH_PAGE;
        } else if (position == 6) {
            datas = EmojiconGroups.SEVENTH_PAGE;
        }
        if (datas == null) {
            return null;
        }

        final EmojiconGridAdapter adapter = new EmojiconGridAdapter(this, datas);
        gv_container.setAdapter(adapter);
        gv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Emojicon emoji = (Emojicon) adapter.getItem(position);
                try {
                    // An item whose text is "delete_expression" acts as backspace; every other
                    // item inserts its text into the input.
                    if (!emoji.getEmoji().equals("delete_expression")) { // 如果不是删除图标
                        if (et_content != null && emoji != null) {
                            int start = et_content.getSelectionStart();
                            int end = et_content.getSelectionEnd();
                            // A selection start below 0 means the field has no cursor, so the
                            // emoji is appended. Otherwise the selected range is replaced, with
                            // min and max covering a backwards selection. For example, "ab" with
                            // the cursor at 1 gives start = end = 1, so the emoji goes between "a"
                            // and "b".
                            if (start < 0) {
                                et_content.append(emoji.getEmoji());
                            } else {
                                et_content.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getEmoji(), 0,
                                        emoji.getEmoji().length());
                            }
                        }
                    } else { // 如果是删除图标，执行删除操作并处理异常
                        if (!TextUtils.isEmpty(et_content.getText())) {
                            // Sends a soft-keyboard DEL key down to the field so it deletes the
                            // same way a backspace press would; nothing is sent when the field is
                            // already empty.
                            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                            et_content.dispatchKeyEvent(event);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while editing is only logged, so a bad tap leaves the input
                    // unchanged.
                    Log.logException("CommentListActivity-getGridChildView-e>", e);
                }
            }
        });

        return view;
    }

    /**
     * 设置页面指示器
     */
    private void setupPageIndicator(int count) {
        //清除以前的Views
        ll_face_selectflag.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.rightMargin = iconSpacing;
        params.leftMargin = iconSpacing;
        // Builds count dots starting with index 0 selected, matching the setCurrentItem(0) call in
        // initViews.
        ViewHelper.createIndicators(this, params, 0, count, ll_face_selectflag);
        ll_face_selectflag.setTag(0);
    }

    /**
     * One handler for the back button, the expression icon, the input field and the send button,
     * told apart by view id.
     */
    @OnClick({R.id.ibtn_titlebar_left, R.id.iv_expression, R.id.et_content, R.id.btn_send})
    @Override
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            //标题返回
            exitPage();
        } else if (R.id.iv_expression == v.getId()) {
            //处理表情按钮
            if (ll_face_container.getVisibility() == View.GONE) {
                // The keyboard is closed first and the panel is shown 200 ms later, so the panel
                // opens after the keyboard has begun to close rather than both taking space at
                // once.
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
        } else if (R.id.et_content == v.getId()) {
            // Tapping the input always closes the emoji panel; the focus listener in initViews
            // also lands here.
            ll_face_container.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_send) {
            sendComment();
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        String content = et_content.getText().toString();
        // Empty input only shows a toast; text made only of spaces is not empty and is sent.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.comment_null));
        } else {
            //未登录，不允许操作
            if (!UserManager.isLoggedIn()) {
                startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
            } else {
                //判断网络
                if (ConnectionUtil.isNetworkAvailable(this)) {
                    showProgress("");
                    // An empty replyToUserId sends a top-level comment; otherwise the comment is a
                    // reply to that user.
                    ApiService.addComment(feedId, content, userId, replyToUserId, new JsonCallback<Result<String>>() {
                        @Override
                        public void onError(Call call, CallResult ret, int id) {
                            dismissProgress();
                            ErrorHandler.checkNetworkError(CommentListActivity.this, ret, "addComment");
                        }

                        @Override
                        public void onResponse(Result<String> result, int id) {
                            dismissProgress();
                            String info = getString(R.string.error_do);
                            try {
                                if (result.isSuccess()) {
                                    info = getString(R.string.send_success);
                                    // On success, the server's info message replaces the default
                                    // success text when present.
                                    if (!TextUtils.isEmpty(result.getInfo())) {
                                        info = result.getInfo();
                                    }
                                    showToast(info);
                                    //发送成功后，清空数据
                                    et_content.setText("");
                                    ll_face_container.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(replyToUserId)) {
                                        replyToUserId = "";
                                        et_content.setHint(getString(R.string.comment_hint));
                                    }
                                    // The keyboard is closed 200 ms after the send completes.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            keyboardHelper.hideKeyBoard();
                                        }
                                    }, 200);

                                    //刷新动态评论列表
                                    pfl_container.autoRefresh();
                                } else {
                                    if (ErrorHandler.checkResult(CommentListActivity.this, result, "addComment")) {
                                        if (!TextUtils.isEmpty(result.getInfo())) {
                                            info = result.getInfo();
                                        }
                                        showToast(info);
                                    }
                                }
                            } catch (Exception e) {
                                if (ErrorHandler.checkException(CommentListActivity.this, e, "addComment")) {
                                    showToast(info);
                                }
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
     * 退出页面
     */
    private void exitPage() {
        //隐藏键盘
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        // Closes this screen after the keyboard has been hidden.
        finish();
    }

    /**
     * 点赞评论
     */
    private void likeComment(final int index, final CommentInfo bean, final boolean isLike) {
        //未登录，不允许操作
        if (!UserManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class).putExtra("type", 0));
        } else {
            //判断网络
            if (ConnectionUtil.isNetworkAvailable(this)) {
                showProgress("");
                // isLike chooses the second argument; the comment's user id and id identify the
                // target; the request is tagged "isLikeByComment".
                ApiService.likeFeed("2", isLike ? "1" : "2", bean.getUser_id(), bean.getId(), new JsonCallback<Result<String>>() {
                    @Override
                    public void onError(Call call, CallResult ret, int id) {
                        dismissProgress();
                        ErrorHandler.checkNetworkError(CommentListActivity.this, ret, "isLikeByComment");
                    }

                    @Override
                    public void onResponse(Result<String> result, int id) {
                        dismissProgress();
                        String info = getString(R.string.error_do);
                        try {
                            if (result.isSuccess()) {
                                //更新集合中数据，刷新界面即可
                                int likeCount = 0;
                                try {
                                    likeCount = Integer.parseInt(bean.getLike_nums());
                                } catch (Exception e) {
                                    // 解析失败时按0处理
                                }
                                //增加点赞数
                                if (isLike) {
                                    likeCount += 1;
                                } else {
                                    likeCount = likeCount - 1;
                                    if (likeCount < 0) {
                                        likeCount = 0;
                                    }
                                }
                                // The local flag becomes "1" or "0", which is what onLikeClick
                                // checks on the next tap.
                                bean.setIs_like(isLike ? "1" : "0");
                                bean.setLike_nums(likeCount + "");

                                //刷新单个数据
                                headerFooterAdapter.notifyItemChangedHF(index);
                            } else {
                                if (ErrorHandler.checkResult(CommentListActivity.this, result, "isLikeByComment")) {
                                    if (!TextUtils.isEmpty(result.getInfo())) {
                                        info = result.getInfo();
                                    }
                                    showToast(info);
                                }
                            }
                        } catch (Exception e) {
                            if (ErrorHandler.checkException(CommentListActivity.this, e, "isLikeByComment")) {
                                showToast(info);
                            }
                        }
                    }
                }, "isLikeByComment");
            } else {
                showToast(getString(R.string.error_unnet));
            }
        }
    }

    /**
     * 分页信息初始化
     */
    private void initPageInfo() {
        pageInfo = new HttpHelpInfo();

        // Starts at page 1 with a page size of 10; the same 10 is the threshold onCommentsLoaded
        // uses to hide the load-more footer.
        pageInfo.setPageindex(1);
        pageInfo.setPagesize(10);
        pageInfo.setState(0);
        pageInfo.setAction(0);
        pageInfo.setRun(false);
        // The run flag stays false until loadComments marks a request in flight.
        pageInfo.setFirst(true);
    }

    /**
     * 加载后台评论
     */
    public void loadComments(final boolean showDialog) {
        //检测网络
        if (ConnectionUtil.isNetworkAvailable(CommentListActivity.this)) {
            //设置requestTag
            requestTag = "getCommentList_" + System.currentTimeMillis();
            //分页设置正在运行
            pageInfo.setRun(true);
            //加载页
            int pageindex = 1;
            // A refresh always asks for page 1; load-more asks for the stored index + 1. For
            // example, after two pages have loaded the stored index is 2, so the request is for
            // page 3.
            int runAction = pageInfo.getAction();
            if (runAction == 1) {
                pageindex = pageInfo.getPageindex() + 1;
            }

            //与网络交互，设置进度条
            if (showDialog) {
                // Only the first load shows this dialog; cancelling it cancels the request and
                // closes the screen.
                showProgressDialog("", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //取消请求
                        HttpClientHolder.getInstance().cancelTag(requestTag);
                        finish();
                    }
                });
            }

            //调用接口
            ApiService.getCommentList(pageindex, feedId, "", new JsonCallback<Result<List<CommentInfo>>>() {
                @Override
                public void onError(Call call, CallResult ret, int id) {
                    if (showDialog) {
                        dismissProgress();
                    }
                    //请求出错，检测错误
                    ErrorHandler.checkNetworkError(CommentListActivity.this, ret, requestTag);
                    // A null CallResult passes a null exception on, so onLoadFailed still resets
                    // the header or footer.
                    Exception e = ret != null ? ret.getException() : null;
                    onLoadFailed(e);
                }

                @Override
                public void onResponse(Result<List<CommentInfo>> result, int id) {
                    if (showDialog) {
                        dismissProgress();
                    }
                    Exception e = null;
                    String info = getString(R.string.error_do);
                    try {
                        if (result.isSuccess()) {
                            //加载成功数据
                            onCommentsLoaded(result.getData());
                            pageInfo.setFirst(false);
                            return;
                        } else {
                            if (ErrorHandler.checkResult(CommentListActivity.this, result, requestTag)) {
                                if (!TextUtils.isEmpty(result.getInfo())) {
                                    info = result.getInfo();
                                }
                                showToast(info);
                            }
                        }
                    } catch (Exception ex) {
                        e = ex;
                        if (ErrorHandler.checkException(CommentListActivity.this, ex, requestTag)) {
                            showToast(info);
                        }
                    }
                    // e is null when the server rejected the request, and the caught exception
                    // when handling failed.
                    onLoadFailed(e);
                }
            }, requestTag);
        } else {
            // Offline: the header or footer state is released first, then the toast is shown.
            onLoadFailed(null);
            showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * 加载动态评论数据
     */
    private void onCommentsLoaded(List<CommentInfo> data) {
        //记录新增开始位置和新增数量
        int insertStart = 0;
        int insertCount = 0;
        if (pageInfo.getAction() == 0) {
            //刷新
            this.comments.clear();
            pageInfo.setPageindex(1);
            if (data != null) {
                this.comments = data;
            }
            if (this.comments == null) {
                this.comments = new ArrayList<CommentInfo>();
            }
            insertCount = this.comments.size();
            pfl_container.refreshComplete();
        } else if (pageInfo.getAction() == 1) {
            //加载更多
            if (data != null && data.size() > 0) {
                // On load-more, the new rows start where the current list ends, and the page index
                // only advances for a non-empty page, so an empty response asks for the same page
                // again next time.
                insertStart = this.comments != null ? this.comments.size() : 0;
                insertCount = data.size();
                this.comments.addAll(data);
                pageInfo.setPageindex(pageInfo.getPageindex() + 1);
            }
        }

        //是否无数据
        final boolean isNoData = this.comments == null || this.comments.size() == 0;
        //是否有更多
        final boolean hasMoreData = data != null && data.size() > 0;

        //延迟200毫秒更新加载状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //启用loadmore
                pfl_container.setLoadMoreEnable(true);
                //区分第一次刷新，改变textview字体颜色
                if (firstLoad) {
                    firstLoad = false;
                    // On the first load only, the footer text color is set to the subtitle color,
                    // using the library's default footer helper.
                    DefaultLoadMoreViewFooter.LoadMoreHelper helper = (DefaultLoadMoreViewFooter.LoadMoreHelper) pfl_container.getLoadMoreView();
                    helper.geFooterTv().setTextColor(getResources().getColor(R.color.com_sub_title));
                }
                //是否无数据
                if (isNoData) {
                    pfl_container.showNoData(getString(R.string.comment_empty));
                } else {
                    // Fewer than 10 rows in total hides the footer; otherwise the result of
                    // hasMoreData decides. For example, a refresh returning 7 rows hides it, while
                    // a load-more returning nothing after 20 rows calls loadMoreComplete(false).
                    if (comments.size() < 10) {
                        //隐藏更多
                        pfl_container.hideMoreData();
                    } else {
                        //加载更多回调
                        pfl_container.loadMoreComplete(hasMoreData);
                    }
                }

                //设置可点击
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }, 200);

        //修改分页信息
        pageInfo.setRun(false);

        //设置数据
        commentAdapter.setComments(comments);
        // insertStart is 0 for every refresh and for an empty load-more, so those rebind
        // everything. For example, 10 loaded rows plus a page of 10 inserts 10 rows at position
        // 10.
        if (insertStart == 0 || insertCount == 0) {
            headerFooterAdapter.notifyDataSetChangedHF();
        } else {
            headerFooterAdapter.notifyItemRangeInsertedHF(insertStart, insertCount);
        }
    }

    /**
     * 加载失败
     */
    private void onLoadFailed(Exception ex) {
        // For a failed refresh, only the header is finished. For a failed load-more, an empty list
        // turns load-more off, and otherwise the footer shows the failure with the exception,
        // which may be null.
        if (pageInfo != null) {
            pageInfo.setRun(false);
            int runAction = pageInfo.getAction();
            if (runAction == 0) {
                pfl_container.refreshComplete();
            } else {
                if (this.comments == null || this.comments.size() == 0) {
                    pfl_container.setLoadMoreEnable(false);
                } else {
                    pfl_container.setLoadingMore(false);
                    pfl_container.showFail(ex);
                }
                //设置可点击
                pfl_container.setInterceptEventWhileWorking(false);
            }
        }
    }

    /**
     * 取消和服务器交互操作
     */
    public void cancelRequest() {
        // Cancels by the latest tag only while a list request is marked as running; the like, send
        // and delete requests use their own tags and are not cancelled here.
        if (pageInfo.isRun()) {
            //执行中的请求进行取消
            HttpClientHolder.getInstance().cancelTag(requestTag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (replyMenu != null && replyMenu.isShowing()) {
            replyMenu.dismiss();
        }

        if (deleteMenu != null && deleteMenu.isShowing()) {
            deleteMenu.dismiss();
        }

        // Drops the delayed hint, panel, keyboard and footer runnables so none of them touches
        // views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        //请求取消
        cancelRequest();
    }

}
