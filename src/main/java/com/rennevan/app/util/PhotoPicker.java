/*
 * Manages a horizontal strip of photos for a BaseActivity, with at most nine picked: picking them
 * through RxGalleryFinal, replacing or removing them, saving the list, and uploading them one by
 * one. The shared imageList backs the PhotoRecycleAdapter and holds the picked items (type 2).
 * While fewer than nine are picked, it also holds a trailing add placeholder (type 4). Callers
 * construct the picker, call init to attach the recycler and adapter, and then call uploadNext.
 * Each pending item is compressed, sent through QiniuUploader and given the returned key as its
 * value, and the chain repeats until nothing is pending, ending with onUploadComplete.
 * getImageUrls reads the stored keys back.
 */
package com.rennevan.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.rennevan.app.R;
import com.rennevan.app.entity.ImageInfo;
import com.rennevan.app.ui.adapter.PhotoRecycleAdapter;
import com.rennevan.app.ui.adapter.listener.ItemClickListener;
import com.rennevan.app.ui.base.BaseActivity;
import com.rennevan.app.widget.MenuPhotoAndDeleteDialog;
import com.rennevan.app.widget.MenuPhotoDialog;
import com.rennevan.lib.image.BitmapCompressor;
import com.rennevan.lib.image.ImageUtil;
import com.rennevan.lib.util.FileUtil;
import com.rennevan.lib.util.ImageFileUtil;
import com.rennevan.lib.util.KeyboardManager;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.widget.BaseBottomMenu;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PhotoPicker implements ItemClickListener {

    /**
     * Callbacks to the owner: onChanged after the list changes, onError with type 1 for a failed
     * compression and type 2 for a failed upload, and onUploadComplete once no item is left to
     * upload.
     */
    public interface PhotoPickerListener {
        void onChanged();
        void onError(int type, String error);
        void onUploadComplete();
    }

    private KeyboardManager keyboardManager;
    public BaseActivity activity;
    private ViewGroup parentView;
    private MenuPhotoDialog photoDialog;
    private MenuPhotoAndDeleteDialog photoDeleteDialog;
    private List<ImageInfo> imageList;
    private RecyclerView recyclerView;
    private PhotoRecycleAdapter adapter;
    /**
     * Position of the last tapped item; the menu actions and gallery results use it as the slot to
     * replace or remove.
     */
    private int selectedIndex;
    private QiniuUploader uploader;
    private PhotoPickerListener listener;

    /**
     * A saved Bundle replaces the whole list, so any placeholder it held comes back with it; only
     * a fresh start adds a placeholder here.
     */
    public PhotoPicker(BaseActivity activity, KeyboardManager keyboardManager, ViewGroup parentView, Bundle state) {
        this.activity = activity;
        this.parentView = parentView;
        this.imageList = new ArrayList<>();
        this.keyboardManager = keyboardManager;
        if (state != null) {
            restoreState(state);
        } else {
            imageList.add(createAddItem());
        }
    }
    /**
     * Must run once the activity's layout contains recycler_container, because initRecycler looks
     * it up there. The adapter and uploader are created here, so item changes and uploads need
     * init to have run first.
     */
    public void init(){
        initRecycler();
        setupView();
        uploader = new QiniuUploader();
    }

    public void onResume(){
    }

    public void onPause() {
    }

    public void setListener(PhotoPickerListener listener){
        this.listener = listener;
    }

    /**
     * 初始化Recycler
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) activity.findViewById(R.id.recycler_container);
        // Tells RecyclerView that adapter changes do not alter the strip's own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Hides the soft keyboard first so that it does not cover the bottom menu.
        if (keyboardManager.isKeyboardActive()) {
            keyboardManager.hideKeyBoard();
        }
        selectedIndex = position;
        showMenu();
    }

    /**
     * 移除图片
     */
    protected void removeImage(int index) {
        // An out-of-range index is ignored; the range change afterwards rebinds the items that
        // shifted down one position.
        if (imageList.size() > index) {
            adapter.notifyItemRemoved(index);
            imageList.remove(index);
            adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index + 1);

        }
        // Eight items ending in a picked photo means the list held nine photos and no placeholder
        // before the removal, so the add placeholder is appended again.
        if (imageList.size() == 8
                && imageList.get(imageList.size() - 1).getType() != 4) {
            adapter.notifyItemInserted(imageList.size());
            imageList.add(createAddItem());
        }
        if(listener!=null){
            listener.onChanged();
        }
    }

    protected void setupView() {
        bindAdapter();
    }

    public void saveState(Bundle bundle) {
        // The cast needs imageList to be a serializable List, such as the ArrayList built in the
        // constructor, and ImageInfo items must be serializable for the bundle to be saved.
        bundle.putSerializable("mImageData", (Serializable) imageList);
    }

    @SuppressWarnings("unchecked")
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            imageList = (List<ImageInfo>) bundle.getSerializable("mImageData");
        }
    }

    /**
     * 剩余可选图片数量
     */
    private int countRemaining() {
        // Counts the picked items and skips the placeholder. For example, three photos plus the
        // placeholder leave 9 - 3 = 6 more allowed.
        int size = 0;
        if (imageList != null) {
            for (ImageInfo item : imageList) {
                if (item.getType()!=4){
                    size++;
                }
            }
        }
        return 9 - size;
    }

    /**
     * 选择图片(单/多)
     */
    private void selectImages(boolean multi) {
        if (multi) {
            // Multi-pick is opened only from the placeholder's menu, and maxSize bounds the pick
            // so the total cannot pass nine.
            RxGalleryFinal.with(activity)
                    .image()
                    .imageConfig(Bitmap.Config.ARGB_4444)
                    .multiple()
                    .maxSize(countRemaining())
                    .imageLoader(ImageLoaderType.FRESCO)
                    .subscribe(new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                        @Override
                        protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                            handleMultipleResult(imageMultipleResultEvent);
                        }

                        protected void handleMultipleResult(ImageMultipleResultEvent event) throws Exception {
                            // The first picked image fills the tapped slot, which is the
                            // placeholder, and later ones are appended, with index tracking the
                            // last position. For example, from [A, +] tapping 1 and picking X and
                            // Y gives [A, X, Y] with index 2, and updateAfterSelect then appends a
                            // new placeholder at 3.
                            int index = selectedIndex;
                            List<MediaBean> selectList = event.getResult();
                            if (selectList != null) {
                                for (int i = 0; i < selectList.size(); i++) {
                                    MediaBean mediaBean = selectList.get(i);
                                    ImageInfo item;
                                    if (i == 0) {
                                        item = imageList.get(index);
                                    } else {
                                        item = new ImageInfo();
                                    }
                                    item.setPath(mediaBean.getOriginalPath());
                                    // 类型2表示已选择的图片
                                    item.setType(2);
                                    // An empty value marks the item as not yet uploaded, so
                                    // findPendingImage will pick it.
                                    item.setValue("");
                                    if (i != 0) {
                                        imageList.add(item);
                                        index++;
                                        adapter.notifyItemInserted(index);
                                    } else {
                                        adapter.notifyItemChanged(index);
                                    }
                                }
                            }
                            // If the gallery returned no list, index stays at the tapped slot.
                            updateAfterSelect(index);
                        }
                    })
                    .openGallery();
        } else {
            RxGalleryFinal.with(activity)
                    .image()
                    .imageConfig(Bitmap.Config.ARGB_4444)
                    .radio()
                    .imageLoader(ImageLoaderType.FRESCO)
                    .subscribe(new RxBusResultSubscriber<ImageRadioResultEvent>() {
                        @Override
                        protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                            handleRadioResult(imageRadioResultEvent);
                        }

                        protected void handleRadioResult(ImageRadioResultEvent event) throws Exception {
                            // Single pick replaces a picked photo in place. Clearing value and
                            // compressPath forces the new file to be compressed and uploaded
                            // again.
                            String path = event.getResult()
                                    .getOriginalPath();
                            ImageInfo imageInfo = imageList.get(selectedIndex);
                            imageInfo.setPath(path);
                            imageInfo.setType(2);
                            imageInfo.setValue("");
                            imageInfo.setCompressPath(null);
                            adapter.notifyItemChanged(selectedIndex);
                            updateAfterSelect(selectedIndex);
                        }
                    })
                    .openGallery();
        }

    }

    /**
     * 选择图片后更新
     *
     * @param index 索引
     */
    private void updateAfterSelect(int index) {
        // Appends a placeholder only when the list has room and does not already end in one. Once
        // nine photos fill the list, size is 9 and no placeholder is added.
        if (index < 8 && imageList.size() < 9
                && imageList.get(imageList.size() - 1).getType() != 4) {
            adapter.notifyItemInserted(imageList.size());
            imageList.add(createAddItem());
        }
        if(listener!=null){
            listener.onChanged();
        }
        // When the changed item is the one just before the last position, the strip scrolls to the
        // end so the trailing item shows; otherwise it scrolls to the changed item.
        if (index == imageList.size() - 2) {
            recyclerView.smoothScrollToPosition(imageList.size());
        } else {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    public void uploadNext(){
        // result[0] is the item index and result[1] the next step: 1 means compress first, 2 means
        // upload the already compressed file.
        int[] result = findPendingImage();
        if(result==null){
            if(listener!=null){
                listener.onUploadComplete();
            }
        }else{
            // The progress text gets the 1-based item index and the number of picked photos.
            activity.showProgress(String.format(activity.getString(R.string.upload_image_progress), result[0]+1, countPhotos()));
            if(result[1]==1){
                compressImage(imageList.get(result[0]));
            }else if(result[1]==2){
                uploadImage(imageList.get(result[0]));
            }
        }
    }

    public int countPhotos(){
        int size = 0;
        if (imageList != null) {
            for (ImageInfo item : imageList) {
                if (item.getType()!=4){
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Returns the first picked item that has no stored key. An item that already has a compress
     * path goes straight to upload, so a retry after a failed upload does not compress again.
     */
    private int[] findPendingImage(){
        int[] result = new int[2];
        if(imageList!=null && imageList.size()>0){
            for(int i=0;i<imageList.size();i++){
                ImageInfo imageInfo = imageList.get(i);
                if(imageInfo.getType()==4){continue;}
                if(!TextUtils.isEmpty(imageInfo.getValue())){continue;}
                result[0] = i;
                if(TextUtils.isEmpty(imageInfo.getCompressPath())){
                    result[1] = 1;
                }else{
                    result[1] = 2;
                }
                return result;
            }

        }
        return null;
    }

    /**
     * 图片压缩
     */
    private void compressImage(final ImageInfo info) {
        // Decodes the original image bounded to 1280 by 1280 before handing it to
        // BitmapCompressor. The callback then either saves the result and uploads it or reports
        // error type 1.
        Bitmap bmp = ImageUtil.loadLocalBitmap(info.getPath(), 1280, 1280);
        BitmapCompressor.compress(bmp, info.getPath(), (1024 * 1024), 1280, 1280, 5, new BitmapCompressor.CompressCallback() {
            @Override
            public void onCompressed(InputStream data, String msg) {
                // The compressed stream is decoded and written as JPEG to a new image path. That
                // path becomes compressPath, which is the file actually uploaded.
                String fileNameForSave = ImageFileUtil.createImagePath();
                Bitmap b=BitmapFactory.decodeStream(data);
                if (ImageUtil.saveBitmap(b, fileNameForSave,Bitmap.CompressFormat.JPEG,true)) {
                    Log.logMessage("压缩图片的路径：" + fileNameForSave);
                    Log.logInfo("compress->之后-" + FileUtil.formatFileSize(new File(fileNameForSave).length()));
                    info.setCompressPath(fileNameForSave);
                    uploadImage(info);
                } else {
                    activity.dismissProgress();
                    if(listener!=null){
                        listener.onError(1, activity.getString(R.string.compressimage_failed));
                    }
                }
            }

            @Override
            public void onCompressFailed(Exception error) {
                activity.dismissProgress();
                if(listener!=null){
                    listener.onError(1, activity.getString(R.string.compressimage_failed));
                }
            }
        });
    }

    private void uploadImage(final ImageInfo info) {
        // A fresh key is made for each attempt, and the key returned by the server must contain it
        // for the upload to count.
        final String fileName = QiniuUploader.generateFileName();
        uploader.upload(info.getCompressPath(), fileName, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                try {
                    if (responseInfo.isOK() && response != null) {
                        String _key = response.optString("key");
                        Log.logInfo("上传图片成功-注册完善资料->" + _key);
                        // Only the returned key is lowercased. Generated names hold digits,
                        // separators and the lowercase ".jpg" suffix, so the containment check
                        // still matches.
                        if (TextUtils.isEmpty(_key)
                                || !_key.toLowerCase().contains(fileName)) {
                            onUploadFailed();
                            return;
                        }
                        // The temporary compressed file is deleted only on success. Storing the
                        // key makes findPendingImage skip this item, and uploadNext moves on to
                        // the next one or finishes.
                        FileUtil.deleteFile(info.getCompressPath());
                        info.setValue(_key);
                        uploadNext();
                    } else {
                        onUploadFailed();
                    }
                }catch (Exception ex){
                    Log.logException("FeedUploadImage-uploadImage-Exception-e>",ex);
                    onUploadFailed();
                }
            }
        });
    }

    /**
     * Dismisses the progress and stops the chain; calling uploadNext again resumes at the item
     * that failed.
     */
    private void onUploadFailed(){
        activity.dismissProgress();
        if(listener!=null) {
            listener.onError(2, activity.getString(R.string.upload_image_failure));
        }
    }

    /**
     * Repeated calls keep one adapter and hand it the current list, for example after restoreState
     * has replaced it.
     */
    protected void bindAdapter() {
        if (adapter == null) {
            adapter = new PhotoRecycleAdapter(activity, imageList);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setPhotos(imageList);
        }
    }

    protected ImageInfo createAddItem() {
        ImageInfo image = new ImageInfo();
        // 类型4表示"添加"占位项
        image.setType(4);
        image.setPath(getAddIconRes() + "");
        return image;
    }

    /**
     * Subclasses can override this to use another add icon; createAddItem reads it for each new
     * placeholder.
     */
    protected int getAddIconRes(){
        return R.drawable.icon_add;
    }

    public boolean hasImages() {
        // Relies on the list keeping a placeholder until nine photos are picked, so more than one
        // item means at least one photo.
        return imageList.size() > 1;
    }

    private boolean isDeletable(int selectedIndex) {
        // An item is deletable when it exists and is not the placeholder.
        return imageList.size() > this.selectedIndex && imageList.size() != 0
                && imageList.get(selectedIndex).getType() != 4;
    }

    private void showMenu() {
        // Tapping a picked photo offers replace or delete, while tapping the placeholder offers
        // multi-pick only. Each dialog is created on first use and then reused.
        if (isDeletable(selectedIndex)) {
            if(photoDeleteDialog==null) {
                photoDeleteDialog = new MenuPhotoAndDeleteDialog(this.activity);
                photoDeleteDialog.setListener(new BaseBottomMenu.OnListener() {
                    @Override
                    public void show() {

                    }

                    @Override
                    public void hide() {

                    }

                    @Override
                    public void itemClick(View view) {
                        photoDeleteDialog.dismiss();
                        if (view.getId() == R.id.btn_selectimage) {
                            // Replacing uses the single-pick gallery so that the slot stays one
                            // item.
                            selectImages(false);
                        } else if (view.getId() == R.id.btn_delete) {
                            removeImage(selectedIndex);
                        }
                    }
                });
            }
            // The delete menu is anchored on the recycler and the add menu on parentView.
            photoDeleteDialog.show(recyclerView);
        } else {
            if(photoDialog==null){
                photoDialog = new MenuPhotoDialog(activity);
                photoDialog.setListener(new BaseBottomMenu.OnListener(){
                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                    }

                    @Override
                    public void itemClick(View view) {
                        photoDialog.dismiss();
                        if (view.getId() == R.id.btn_selectimage) {
                            selectImages(true);
                        }
                    }
                });
            }
            photoDialog.show(parentView);
        }
    }

    public List<String> getImageUrls(){
        List<String> resultList = new ArrayList<>();
        // Skips the placeholder and items not yet uploaded, so the result holds only uploaded
        // keys, in strip order.
        for (int i=0;i<imageList.size();i++) {
            ImageInfo item = imageList.get(i);
            if (item.getType() == 4 || TextUtils.isEmpty(item.getValue())) {
                continue;
            }
            String path = null;
            // Cuts the value after its first ".jpg", so "a/b.jpg?x=1" becomes "a/b.jpg", and
            // values without ".jpg" pass through unchanged. A fixed host prefix, if present, is
            // then removed.
            if(item.getValue().toLowerCase().endsWith(".jpg")){
                path = item.getValue();
            }else {
                int index = item.getValue().toLowerCase().indexOf(".jpg");
                if (index != -1) {
                    path = item.getValue().substring(0, index + 4);
                }else{
                    path = item.getValue();
                }
            }
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("http://img.app.example/@")) {
                    path = path.replace("http://img.app.example/@", "");
                }
                resultList.add(path);
            }
        }
        return resultList;
    }
}
