/*
 * Builds and clears paths for temporary upload files under the app cache directory;
 * createImagePath is the .jpg case of createFilePath.
 */
package com.rennevan.lib.util;

import com.rennevan.lib.config.StoragePaths;

import java.io.File;
import java.util.Random;

/**
 * Android图片工具类
 *
 */
public class ImageFileUtil {
    public static void clearTempDir() {
        String path = FileUtil.getCacheDirPath(true) + File.separator + StoragePaths.UPLOAD_IMAGE_DIR;
        if (FileUtil.exists(path)) {
            FileUtil.deleteRecursively(new File(path));
        }
    }

    /**
     * 获取缓存缩略图文件路径。没有创建文件
     */
    public static String createImagePath() {
        return createFilePath(StoragePaths.UPLOAD_IMAGE_DIR, ".jpg");
    }

    /**
     * 创建缓存文件路径
     *
     * @param uploadDirName 文件存放目录名
     * @param ext           文件扩展名
     * @return 目录创建失败时返回null
     */
    public static String createFilePath(String uploadDirName, String ext) {
        // The name is the clock in milliseconds plus a random offset from 0 to 999. For example,
        // 5000 ms plus 42 gives 5042.jpg, so two calls in the same millisecond rarely collide.
        String timeStamp = String.valueOf(System.currentTimeMillis() + new Random().nextInt(1000));
        String fileName = timeStamp + ext;
        String path = FileUtil.getCacheDirPath(true) + File.separator + uploadDirName;
        if (FileUtil.ensureDir(path))
            return path + fileName;
        return null;
    }
}
