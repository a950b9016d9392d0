/*
 * Wraps a Qiniu UploadManager that switches to chunked upload above a size threshold. It uploads a
 * local file under a given key with the token stored by DataService, and it builds time-based
 * keys.
 */
package com.rennevan.app.util;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.util.DateUtil;

import java.io.File;
import java.util.Date;

public class QiniuUploader {

    private UploadManager uploadManager;

    public QiniuUploader() {
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(Zone.zone0) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
    }

    public void upload(String filePath, String fileName, UpCompletionHandler handler) {
        UploadOptions options = new UploadOptions(null, null, true,
                null, null);
        // The token is read from preferences on every call, so a token stored later is used
        // without rebuilding the uploader.
        uploadManager.put(filePath, fileName, AppCore.getPreference("qiniu_token",""), handler, options);
    }

    public static String generateFileName(){
        // The key is a separator, a yyyy/MMdd/hh path from the current time, the current
        // milliseconds and ".jpg". The hh pattern gives a 12-hour clock hour, so morning and
        // evening uploads share a folder.
        return File.separator
                + DateUtil.formatDate(new Date(),"yyyy"+File.separator+"MMdd"
                +File.separator+"hh")
                + File.separator
                +System.currentTimeMillis()
                +".jpg";
    }
}
