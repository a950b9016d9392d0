/*
 * Collects a new user's display name and photo after registration and submits them. The user picks
 * a photo, crops it to 3:4 in a gallery library, and the app compresses it, writes it to a new
 * JPEG file and uploads it. The returned key becomes photoUrl, while the cropped file's path,
 * localPhotoPath, drives the preview. Confirm goes ahead only when both the trimmed name and
 * photoUrl are present; the key is then cut down to its .jpg part and sent with the name. On
 * success the user is saved, a login screen in the activity stack is closed and the preview screen
 * opens. Leaving by the title back button or the back key logs the user out.
 */
package com.rennevan.app.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.QiniuUploader;
import com.rennevan.app.widget.MenuPhotoDialog;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.image.BitmapCompressor;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ActivityStack;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.FileUtil;
import com.rennevan.lib.util.ImageFileUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.widget.BaseBottomMenu;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.InputStream;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description: 完善资料
 */
public class RegisterEditActivity extends BaseActivity {

    /**
     * Used as the anchor view when the photo menu is shown.
     */
    @BindView(R.id.fl_container)
    FrameLayout fl_container;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.iv_addimg)
    ImageView iv_addimg;
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.iv_image)
    SimpleDraweeView iv_image;

    /**
     * Created on the first tap of the image area and reused after that; dismissed in onDestroy if
     * it is still showing.
     */
    private MenuPhotoDialog photoDialog;
    private KeyboardManager keyboardHelper;
    private QiniuUploader uploader;
    /**
     * photoUrl is set only from a successful upload's key and is what confirm checks;
     * localPhotoPath is the cropped file shown in the preview. Both are saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private String photoUrl, localPhotoPath;
    /**
     * Read from the launching intent's "type" extra, 0 when absent, and passed unchanged to the
     * preview screen.
     */
    private int entryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iv_image is used right after super.onCreate here, so the views must already be bound by
        // then.
        if (savedInstanceState != null) {
            photoUrl = savedInstanceState.getString("photo");
            localPhotoPath = savedInstanceState.getString("local_photo");
            // Only the preview is redrawn; nothing is uploaded again, because photoUrl is restored
            // alongside it.
            if(!TextUtils.isEmpty(localPhotoPath))
                iv_image.setImageURI(Uri.parse("file://"+localPhotoPath));
        }
    }

    @Override
    public boolean shouldSkipInit() {
        // Always returns false; used here only to create the uploader and read the entry type.
        uploader = new QiniuUploader();
        entryType = getIntent().getIntExtra("type",0);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registeredit;
    }

    @Override
    public void initViews() {
        keyboardHelper = new KeyboardManager(this);
        // INVISIBLE, unlike GONE, keeps the button's space in the title bar.
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.registeredit_title));
    }

    @Override
    @OnClick({R.id.btn_confirm,R.id.ibtn_titlebar_left,R.id.fl_img_container})
    public void onClick(View v) {
        // One handler serves all three views listed in @OnClick, and it tells them apart by id.
        if(R.id.ibtn_titlebar_left == v.getId()){
            exitPage();
        }else if(R.id.btn_confirm == v.getId()){
            String name = et_name.getText().toString().trim();
            // The name is checked first, so with both values missing only the name message shows.
            // A photo whose upload has not yet succeeded counts as missing.
            if(TextUtils.isEmpty(name)) {
                showToast(getString(R.string.name_hint));
            }else if(TextUtils.isEmpty(photoUrl)) {
                showToast(getString(R.string.photo_null));
            }else{
                submitBaseInfo(name);
            }
        }else if (R.id.fl_img_container == v.getId()) {
            if (keyboardHelper.isKeyboardActive()) {
                keyboardHelper.hideKeyBoard();
            }
            // The dialog and its listener are built once; later taps only show it again.
            if (photoDialog == null) {
                photoDialog = new MenuPhotoDialog(this);
                photoDialog.setListener(new BaseBottomMenu.OnListener() {
                    @Override
                    public void show() {}

                    @Override
                    public void hide() {}

                    @Override
                    public void itemClick(View v) {
                        photoDialog.dismiss();
                        // Only the select-image item opens the gallery; any other item just closes
                        // the menu.
                        if (v.getId() == R.id.btn_selectimage) {
                            openGallery();
                        }
                    }
                });
            }
            photoDialog.show(fl_container);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photoUrl);
        outState.putString("local_photo", localPhotoPath);
    }

    private void openGallery() {
        // Single-image mode with cropping locked to a 3:4 ratio and the crop controls hidden; the
        // chosen result arrives through onEvent.
        RxGalleryFinal.with(this)
                .image()
                .imageConfig(Bitmap.Config.ARGB_4444)
                .radio()
                .crop()
                .cropAspectRatioOptions(0, new AspectRatio("3:4", 3, 4))
                .cropHideBottomControls(true)
                .imageLoader(ImageLoaderType.FRESCO)
                .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        onImageResult(imageRadioResultEvent);
                    }

                    protected void onImageResult(ImageRadioResultEvent event) throws Exception {
                        // The crop path is stored before the network check, so even with no
                        // network it is kept and saved with the instance state, though nothing is
                        // uploaded.
                        localPhotoPath = event.getResult().getCropPath();
                        if (!ConnectionUtil.isNetworkAvailable(RegisterEditActivity.this)) {
                            showToast(RegisterEditActivity.this.getString(R.string.error_unnet));
                        } else if (!TextUtils.isEmpty(localPhotoPath)) {
                            showProgress("");
                            Bitmap bitmap = ImageUtil.loadLocalBitmap(localPhotoPath, 1280, 1280);
                            BitmapCompressor.compress(bitmap, localPhotoPath, 1048576, 1280, 1280, 5,
                                    new BitmapCompressor.CompressCallback() {
                                        @Override
                                        public void onCompressed(InputStream is, String targetPath) {
                                            // The compressed stream is decoded and written as JPEG
                                            // to a fresh path, which leaves the cropped file
                                            // untouched for the preview. The fresh file is the one
                                            // uploaded and then deleted.
                                            String imagePath = ImageFileUtil.createImagePath();
                                            boolean isSuccess = ImageUtil.saveBitmap(BitmapFactory.decodeStream(is), imagePath, Bitmap.CompressFormat.JPEG, true);
                                            if (isSuccess) {
                                                Log.logMessage("压缩图片的路径："+imagePath);
                                                Log.logInfo("compress->之后-" + FileUtil.formatFileSize(new File(imagePath).length()));
                                                uploadImage(imagePath);
                                            } else {
                                                // Progress is closed on each failure path here,
                                                // because uploadImage, which would close it, is
                                                // never reached.
                                                dismissProgress();
                                                showToast(RegisterEditActivity.this.getString(R.string.compressimage_failed));
                                            }
                                        }
                                        @Override
                                        public void onCompressFailed(Exception e) {
                                            dismissProgress();
                                            showToast(RegisterEditActivity.this.getString(R.string.compressimage_failed));
                                        }
                                    });
                        }
                    }
                })
                .openGallery();
    }

    /**
     * 上传图片
     *
     * @param localPath 本地图片路径
     */
    private void uploadImage(final String localPath) {
        // A new name is generated for each upload, and the server's reply must echo it for the
        // upload to count.
        final String fileName = QiniuUploader.generateFileName();
        uploader.upload(localPath, fileName, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo info, JSONObject jobj) {
                try {
                    // Success needs an OK response, a JSON body, a non-empty key and a key whose
                    // lowercase form contains the generated name. Any other outcome, including an
                    // exception, falls through to onUploadFailed.
                    if(info.isOK()&&jobj!=null){
                        String key = jobj.optString("key");
                        Log.logInfo("上传图片成功-注册完善资料->" + key);
                        if(!TextUtils.isEmpty(key)){
                            if (key.toLowerCase().contains(fileName)){
                                // Only here is photoUrl set, which is what lets confirm proceed;
                                // the uploaded temporary file is then deleted.
                                photoUrl = key;
                                showUploadedPhoto();
                                FileUtil.deleteFile(localPath);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.logException("RegisterEditActivity-uploadImage-Exception-e>", e);
                }
                // Reached on every path except the early return above.
                RegisterEditActivity.this.onUploadFailed(localPath);
            }
        });
    }

    /**
     * Shows the cropped file, not the uploaded copy, which has already been deleted.
     */
    private void showUploadedPhoto() {
        dismissProgress();
        iv_image.setImageURI(Uri.parse("file://"+localPhotoPath));
    }

    /**
     * Closes the progress indicator, tells the user and deletes the compressed copy; photoUrl
     * keeps any earlier successful key.
     */
    private void onUploadFailed(String localPath) {
        dismissProgress();
        showToast(getString(R.string.upload_image_failure));
        FileUtil.deleteFile(localPath);
    }

    /**
     * 提交基本资料
     * @param nickName 昵称
     */
    private void submitBaseInfo(String nickName) {
        // Nothing is sent without a network; the user gets the no-network message instead.
        if(ConnectionUtil.isNetworkAvailable(this)){
            showProgress("");

            String imgPath = photoUrl;
            //切割出jpg格式的图片路径
            if(imgPath.startsWith("http://img.cdn.example/@")){
                imgPath = imgPath.replace("http://img.cdn.example/@","");
            }
            if(!TextUtils.isEmpty(imgPath)) {
                int index = imgPath.toLowerCase().indexOf(".jpg");
                if (index != -1) {
                    imgPath = imgPath.substring(0, index+4);
                }
            }
            // The same "updateBaseInfo" tag is given to the request and to every ErrorHandler call
            // below.
            ApiService.updateBaseInfo("1",nickName,imgPath,new JsonCallback<Result<UserInfo>>(){
                @Override
                public void onError(Call call, CallResult callResult, int requestCode) {
                    dismissProgress();
                    ErrorHandler.checkNetworkError(RegisterEditActivity.this, callResult, "updateBaseInfo");
                }

                @Override
                public void onResponse(Result<UserInfo> response, int requestCode) {
                    dismissProgress();
                    String defMsg = RegisterEditActivity.this.getString(R.string.error_do);
                    try{
                        // On success the completion flag and the user are stored before onAppStart
                        // runs. Then the first stacked activity whose class name matches the login
                        // screen is finished, and this screen is replaced by the preview.
                        if (response.isSuccess()) {
                            AppCore.putPreference("is_complete","1");
                            UserManager.saveUser(response.getData(), true, false);
                            UserManager.onAppStart(RegisterEditActivity.this);
                            for (Activity activity : ActivityStack.getActivities()) {
                                if(activity.getClass().getName().equals("com.rennevan.app.ui.activity.login.LoginActivity")){
                                    activity.finish();
                                    break;
                                }
                            }
                            startActivity(new Intent(RegisterEditActivity.this,PreviewBaseInfoActivity.class)
                                    .putExtra("type",entryType));
                            finish();
                        } else {
                            // The toast appears only when checkResult returns true, using the
                            // server's info text when it is non-empty and the generic error
                            // otherwise.
                            if(ErrorHandler.checkResult(RegisterEditActivity.this, response, "updateBaseInfo")) {
                                if(!TextUtils.isEmpty(response.getInfo()))
                                    defMsg = response.getInfo();
                                showToast(defMsg);
                            }
                        }
                    }catch (Exception e){
                        // Any exception while handling the response falls back to the generic
                        // error, shown only if checkException returns true.
                        if(ErrorHandler.checkException(RegisterEditActivity.this, e, "updateBaseInfo"))
                            showToast(defMsg);
                    }
                }
            },"updateBaseInfo");
        }else {
            showToast(getString(R.string.error_unnet));
        }
    }

    /**
     * Leaving by the title back button logs out before finishing, after closing an open keyboard.
     */
    private void exitPage() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        UserManager.logout();
        finish();
    }

    @Override
    public boolean isBackPressIntercepted() {
        // The hardware back path logs out too, then lets the base class decide whether to
        // intercept.
        UserManager.logout();
        return super.isBackPressIntercepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from staying attached to the
        // destroyed activity.
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }


}
