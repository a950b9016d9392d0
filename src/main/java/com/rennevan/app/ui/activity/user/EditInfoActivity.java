/*
 * Lets the signed-in user edit their display name and avatar. initViews fills the name field and
 * avatar from UserManager. Tapping the image area opens a bottom menu, and its gallery item starts
 * a 3:4 crop. The crop is compressed, saved as a JPEG and uploaded through QiniuUploader, and the
 * returned key goes into photoUrl. Confirm needs a non-empty trimmed name and a non-empty
 * photoUrl, then sends both to ApiService.updateBaseInfo; on success it stores the returned user
 * and finishes with RESULT_OK. photoUrl and localPhotoPath survive recreation through the
 * instance-state bundle.
 */
package com.rennevan.app.ui.activity.user;

import android.Manifest;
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
import com.rennevan.lib.image.BitmapCompressor;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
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
 * 编辑/完善 个人信息
 */
public class EditInfoActivity extends BaseActivity {
    @BindView(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    @BindView(R.id.iv_addimg)
    ImageView iv_addimg;
    @BindView(R.id.iv_image)
    SimpleDraweeView iv_image;
    @BindView(R.id.et_name)
    EditText et_name;

    private KeyboardManager keyboardHelper;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;

    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };


    /**
     * Path of the latest cropped image, used only for the local preview; it is set before the
     * network check, so it can name a crop that was never uploaded.
     */
    private String localPhotoPath;
    /**
     * Holds either the existing avatar URL from the profile or the key returned by a successful
     * upload; confirm is refused while it is empty.
     */
    private String photoUrl;
    private QiniuUploader imageUploader;//七牛上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {//系统配置发生改变
            photoUrl = savedInstanceState.getString("photo");
            localPhotoPath = savedInstanceState.getString("local_photo");

            if (!TextUtils.isEmpty(localPhotoPath)) {
                iv_image.setImageURI(Uri.parse("file://" + localPhotoPath));
            }
        }
    }

    @Override
    public boolean shouldSkipInit() {
        // The uploader is created here so it exists before any image can be picked and uploaded.
        imageUploader = new QiniuUploader();
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editinfo;
    }

    @Override
    public void initViews() {
        keyboardHelper = new KeyboardManager(this);
        findViewById(R.id.ibtn_titlebar_right).setVisibility(View.INVISIBLE);
        tv_titlebar_title.setText(getString(R.string.edit_userinfo));
        loadUserInfo();
    }


    /**
     * Prefills the form from the stored user; a non-empty avatar also counts as an existing photo,
     * so confirm works without picking a new image.
     */
    private void loadUserInfo() {
        et_name.setText(UserManager.getCurrentUser().getUsername());
        et_name.requestFocus();
        String avator= UserManager.getCurrentUser().getAvator();
        if (!TextUtils.isEmpty(avator)){
            photoUrl=avator;
            iv_image.setImageURI(Uri.parse(avator));
        }
    }

    @Override
    @OnClick({R.id.ibtn_titlebar_left, R.id.btn_confirm, R.id.fl_img_container})
    public void onClick(View view) {
        if (R.id.ibtn_titlebar_left == view.getId()) {
            exit();
        } else if (R.id.btn_confirm == view.getId()) {//完善
            // Trimming means a whitespace-only name counts as empty and shows the name hint
            // instead of submitting.
            String name = et_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.name_hint));
            } else if (TextUtils.isEmpty(photoUrl)) {
                showToast(getString(R.string.photo_null));
            } else {
                updateUserInfo(name);
            }
        } else if (R.id.fl_img_container == view.getId()) {
            // The keyboard is hidden before the bottom menu is shown over fl_container.
            if (keyboardHelper.isKeyboardActive()) {
                keyboardHelper.hideKeyBoard();
            }
            // The menu is built once and reused; every item dismisses it, but only btn_selectimage
            // goes on to open the gallery.
            if(null==photoDialog) {
                photoDialog = new MenuPhotoDialog(this);
                photoDialog.setListener(new BaseBottomMenu.OnListener() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void hide() {

                    }

                    @Override
                    public void itemClick(View view) {
                        photoDialog.dismiss();
                        if (view.getId() == R.id.btn_selectimage) {//从相册中选择
                            openGallery();
                        }
                    }
                });
            }
            photoDialog.show(fl_container);
        }
    }

    private MenuPhotoDialog photoDialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photoUrl);
        outState.putString("local_photo", localPhotoPath);
    }

    //打开图库，选择图片
    private void openGallery() {
        // Single-image pick with ARGB_4444 decoding, cropping locked to a 3:4 ratio with the
        // bottom controls hidden, and Fresco as the loader.
        RxGalleryFinal
                .with(this)
                .image()
                .imageConfig(Bitmap.Config.ARGB_4444)
                .radio()
                .crop()
                .cropAspectRatioOptions(0, new AspectRatio("3:4", 3, 4))
                .cropHideBottomControls(true)
                .imageLoader(ImageLoaderType.FRESCO)
                .subscribe(new RxBusResultSubscriber() {
                    @Override
                    protected void onEvent(Object o) throws Exception {
                        handleImageResult((ImageRadioResultEvent) o);
                    }

                    protected void handleImageResult(ImageRadioResultEvent event) throws Exception {
                        localPhotoPath = event.getResult().getCropPath();
                        if (!ConnectionUtil.isNetworkAvailable(EditInfoActivity.this)) {
                            showToast(getString(R.string.error_unnet));
                            return;
                        }

                        // An empty crop path does nothing: no progress, no toast, no upload.
                        if (!TextUtils.isEmpty(localPhotoPath)) {
                            showProgress("");
                            // The bitmap is loaded at no more than 1280x1280 before compression;
                            // the compressed stream is decoded again and written to a fresh path
                            // from createImagePath, and that new file is the one uploaded.
                            Bitmap bitmap = ImageUtil.loadLocalBitmap(localPhotoPath, 1280, 1280);
                            BitmapCompressor.compress(bitmap, localPhotoPath, 1024 * 1024, 1280, 1280, 5, new BitmapCompressor.CompressCallback() {
                                @Override
                                public void onCompressed(InputStream stream, String targetPath) {
                                    String path = ImageFileUtil.createImagePath();
                                    if (ImageUtil.saveBitmap(BitmapFactory.decodeStream(stream), path, Bitmap.CompressFormat.JPEG, true)) {
                                        Log.logMessage("压缩图片的路径：" + path);
                                        Log.logInfo("compress->之后-" + FileUtil.formatFileSize(new File(path).length()));
                                        uploadImage(path);
                                    } else {
                                        dismissProgress();
                                        showToast(getString(R.string.compressimage_failed));
                                    }
                                }

                                @Override
                                public void onCompressFailed(Exception ex) {
                                    dismissProgress();
                                    showToast(getString(R.string.compressimage_failed));
                                }
                            });
                        }
                    }
                })
                .openGallery();
    }

    private void uploadImage(final String compressPath) {
        // The generated name is both the upload key and the value the response key is checked
        // against.
        final String imageName = QiniuUploader.generateFileName();
        imageUploader.upload(compressPath, imageName, new UpCompletionHandler() {//复图片上传完成后的自定义处理
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    if (info.isOK() && null != response) {
                        String imagekey = response.optString("key");
                        Log.logInfo("上传图片成功-注册完善资料->" + imagekey);
                        // Accepted only when the response is OK and non-null and the returned key,
                        // lowercased, contains the generated name; every other outcome, including
                        // an exception, falls through to onUploadFailed.
                        if (!TextUtils.isEmpty(imagekey) && imagekey.toLowerCase().contains(imageName)) {
                            photoUrl = imagekey;
                            showUploadedImage();
                            // 删除本地压缩文件
                            FileUtil.deleteFile(compressPath);
                            // Returning here skips onUploadFailed, which would show the failure
                            // toast.
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.logException("RegisterEditActivity-uploadImage-Exception-e>", e);
                }
                onUploadFailed(compressPath);
            }
        });
    }

    private void showUploadedImage() {
        dismissProgress();
        // The preview shows the local crop, not the uploaded copy, while photoUrl now holds the
        // upload key.
        iv_image.setImageURI(Uri.parse("file://" + localPhotoPath));
    }

    private void onUploadFailed(String path) {
        dismissProgress();
        showToast(getString(R.string.upload_image_failure));
        // The compressed file is deleted on failure as well as on success, so no copy is left
        // behind either way.
        FileUtil.deleteFile(path);
    }


    private void updateUserInfo(final String nickName) {
        if (ConnectionUtil.isNetworkAvailable(this)) {
            showProgress("");
            final String tag="updateBaseInfo";

            // The flag is "1" only when the trimmed name differs from the stored username; with
            // stored "Ann" and entered "Ann" it stays "0".
            String ischange = "0";   //0-不改名字，1-修改名字
            if (!UserManager.getCurrentUser().getUsername().equals(nickName)) {
                ischange = "1";
            }
            String imagekey =photoUrl;
            // A full URL with this fixed prefix is reduced to the bare key that follows it, so an
            // unchanged profile avatar is sent in the same form as a new upload key.
            if(imagekey.startsWith("http://cdn.photos.example/@")){
                imagekey=imagekey.replace("http://cdn.photos.example/@", "");
            }

            if(!TextUtils.isEmpty(imagekey)) {
                // Cuts the key just after the first ".jpg", ignoring case; "abc.JPG?x=1" gives
                // index 3 and substring(0, 7) yields "abc.JPG". Keys with no ".jpg" pass
                // unchanged.
                int index = imagekey.toLowerCase().indexOf(".jpg");
                if (index != -1) {
                    imagekey = imagekey.substring(0, index + 4);
                }
            }
            // The same tag is given to the request and to every ErrorHandler call below.
            ApiService.updateBaseInfo(ischange, nickName, imagekey,new  JsonCallback<Result<UserInfo>>() {
                        @Override
                        public void onError(Call call, CallResult e, int id) {
                            dismissProgress();
                            ErrorHandler.checkNetworkError(EditInfoActivity.this,e,tag);
                        }

                        @Override
                        public void onResponse(Result<UserInfo> response, int id) {
                            dismissProgress();
                            // This default message is used when the server info is empty or when
                            // handling the response throws.
                            String error = getString(R.string.error_do);
                            try {
                                if (response.isSuccess()) {
                                    UserInfo user= response.getData();
                                    // The server's copy replaces the stored user before RESULT_OK
                                    // is returned to the caller.
                                    UserManager.saveUser(user, true, false);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // The toast is shown only when checkResult returns true.
                                    if(ErrorHandler.checkResult(EditInfoActivity.this,response,tag)) {
                                        if(!TextUtils.isEmpty(response.getInfo())) {
                                            error = response.getInfo();
                                        }

                                        showToast(error);
                                    }
                                }
                            } catch (Exception e) {
                                if(ErrorHandler.checkException(EditInfoActivity.this,e,tag)){
                                    showToast(error);
                                }
                            }
                        }
                    },tag
            );
        } else {
            showToast(getString(R.string.error_unnet));
        }
    }

    private void exit() {
        if (keyboardHelper.isKeyboardActive()) {
            keyboardHelper.hideKeyBoard();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the photo menu if it is still showing when the activity is destroyed.
        if(null!=photoDialog&&photoDialog.isShowing()){
            photoDialog.dismiss();
        }
    }
}
