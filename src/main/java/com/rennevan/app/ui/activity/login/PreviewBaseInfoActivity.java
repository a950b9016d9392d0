/*
 * Shows the signed-in user's profile card and lets them continue into the app or share their
 * profile link. The layout is bound before initViews fills it from UserManager.getCurrentUser(),
 * drawing the QR code on the device and caching it. Tapping the title-bar share button opens a
 * reused bottom menu, and the tapped item's tag picks the target. share then either posts a
 * webpage message through the app's WX API or copies the share URL to the clipboard. The type
 * extra is read before layout setup and only decides where the continue button leads.
 */
package com.rennevan.app.ui.activity.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.util.QrBitmapFactory;
import com.rennevan.app.widget.MenuShareDialog;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.image.BitmapCache;
import com.rennevan.lib.image.BitmapUtils;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.util.DateUtil;
import com.rennevan.lib.widget.BaseBottomMenu;

/**
 * 预览用户资料
 *
 */

public class PreviewBaseInfoActivity extends BaseActivity {

    @BindView(R.id.fl_container)
    ViewGroup fl_container;
    @BindView(R.id.iv_image)
    SimpleDraweeView iv_image;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.btn_titlebar_right)
    TextView btn_titlebar_right;

    /**
     * Entry mode from the "type" intent extra, default 0; goNext opens MyIndexActivity only for 0
     * and 1.
     */
    private int type;
    private MenuShareDialog shareDialog;//分享对话框
    /**
     * Avatar thumbnail for WX messages. It is fetched on the first WX share and kept for every
     * later share while this activity lives.
     */
    private Bitmap thumbnail;
    private ClipboardManager clipboardManager;

    @Override
    public boolean shouldSkipInit() {
        // Read here, before initViews runs, so type is set before any click can reach goNext;
        // returning false keeps the normal init path.
        type = getIntent().getIntExtra("type", 0);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_baseinfo;
    }

    @Override
    public void initViews() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        tv_titlebar_title.setText(getString(R.string.login_title));
        btn_titlebar_right.setText(getString(R.string.share));
        // The share button gets its label but starts invisible.
        btn_titlebar_right.setVisibility(View.INVISIBLE);
        fillUserInfo();
    }

    private void fillUserInfo() {
        UserInfo userInfo = UserManager.getCurrentUser();
        tv_name.setText(userInfo.getUsername());
        tv_grade.setText(userInfo.getLevel_name());
        tv_id.setText("ID " + userInfo.getId());
        // Creation time is shown as year, month and day with no separators.
        tv_time.setText(DateUtil.formatTimestamp(userInfo.getCreate_time(), "yyyyMMdd"));
        iv_image.setImageURI(Uri.parse(userInfo.getAvator()));
        // Hidden first, so the QR slot stays blank when the user has no QR content or when bitmap
        // generation returns null.
        iv_qrcode.setVisibility(View.INVISIBLE);
        if(!TextUtils.isEmpty(userInfo.getQr_code())) {
            // The QR bitmap is sized from the full screen width in pixels and stored in
            // BitmapCache, keyed by its content string.
            Bitmap bitmap = QrBitmapFactory.createQrBitmap(userInfo.getQr_code(),
                    AppCore.getScreen().getWidthPixels());
            if (bitmap != null) {
                BitmapCache.getInstance().put(userInfo.getQr_code(), bitmap);
                iv_qrcode.setImageBitmap(bitmap);
                iv_qrcode.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_titlebar_right, R.id.tv_join})
    @Override
    public void onClick(View v) {
        if (R.id.ibtn_titlebar_left == v.getId()) {
            finish();
        } else if (R.id.btn_titlebar_right == v.getId()) {
            // The menu and its listener are built on the first tap and reused; later taps only
            // show it again over fl_container.
            if (null == shareDialog) {
                shareDialog = new MenuShareDialog(this);
                shareDialog.setListener(new BaseBottomMenu.OnListener() {
                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                    }

                    @Override
                    public void itemClick(View v) {
                        shareDialog.dismiss();
                        UserInfo userInfo = UserManager.getCurrentUser();
                        // The tapped item's tag must be a numeric string, since parseInt throws
                        // NumberFormatException for any other tag. The current user is read again
                        // at tap time rather than reused from fillUserInfo.
                        share(Integer.parseInt(v.getTag().toString())
                                , userInfo.getId(), userInfo.getShare_url(), userInfo.getAvator());
                    }
                });
            }
            shareDialog.show(fl_container);
        } else if (R.id.tv_join == v.getId()) {
            goNext();
        }
    }

    private void goNext() {
        // Any type other than 0 or 1 only closes this screen; finish runs in every case.
        if (type == 0 || type == 1) {
            startActivity(new Intent(this, MyIndexActivity.class));
        } else if (type == 2) {

        }
        finish();
    }

    /**
     * 分享
     */
    private void share(final int shareType, String id, final String url, String iconUrl) {
        // WX targets are 1 and 2. If the WX app is not installed, they stop here with a toast
        // before any title or image work.
        if ((shareType == 1 || shareType == 2)
                && !App.getInstance().getWxApi().isWXAppInstalled()) {
            showToast(getString(R.string.weixin_noinstall));
            return;
        }
        final String title = String.format(getString(R.string.shareuser_title), id);
        final String content = getString(R.string.share_content);
        // The thumbnail is fetched as a 20dp square only for a WX target, with no thumbnail yet,
        // and a non-empty icon URL. The share then continues in the callback; a failed load shows
        // a toast and sends nothing. Later shares, or an empty icon URL, go straight to
        // shareWebpage, with or without a thumbnail.
        if ((shareType == 1 || shareType == 2) && (thumbnail == null) && !TextUtils.isEmpty(iconUrl)) {
            ImageUtil.fetchBitmap(iconUrl, Common.dpToPx(20), Common.dpToPx(20), new ImageUtil.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
                    thumbnail = bitmap;
                    shareWebpage(shareType, url, title, content);
                }

                @Override
                public void onLoadFailed(String url) {
                    showToast(getString(R.string.share_image));
                }
            });
        } else {
            if (shareType == 1 || shareType == 2) {
                shareWebpage(shareType, url, title, content);
            } else if (shareType == 5) {
                // Target 5 copies the share URL as plain text with a null label; any other target
                // number only shows the invalid-choice toast.
                ClipData clip = ClipData.newPlainText(null, url);
                clipboardManager.setPrimaryClip(clip);
                showToast(getString(R.string.copy_success));
            } else {
                showToast(getString(R.string.invalid_tip));
            }
        }
    }

    private void shareWebpage(int shareType, final String url, final String title, final String content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = webpage;
        msg.description = content;
        if (thumbnail != null) {
            msg.thumbData = BitmapUtils.toByteArray(thumbnail);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Target 2 posts to the timeline scene; every other value, in practice 1, goes to a chat
        // session.
        req.scene = (shareType == 2) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        App.getInstance().getWxApi().sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing menu so it does not outlive the destroyed activity window.
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }
}
