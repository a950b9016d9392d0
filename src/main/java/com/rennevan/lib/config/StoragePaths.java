/*
 * Relative directory paths, all nested under ROOT_DIR and each ending with the platform separator,
 * so a file name can be appended directly. With "/" as separator, IMAGE_DIR is
 * "marsapp/cache/image/". Nothing here resolves them against a storage root.
 */
package com.rennevan.lib.config;

import java.io.File;

public class StoragePaths {

    public static final String ROOT_DIR = "marsapp" + File.separator;// 程序使用的自己目录

    public static final String CACHE_DIR = ROOT_DIR + "cache" + File.separator;// 缓存

    /**
     * The system, video, image and upload-image folders all sit inside CACHE_DIR, unlike the
     * photo, download, data, img, log and error folders.
     */
    public static final String SYSTEM_DIR = CACHE_DIR + "system" + File.separator;// 缓存-系统数据

    public static final String VIDEO_DIR = CACHE_DIR + "video" + File.separator;// 缓存-视频

    public static final String IMAGE_DIR = CACHE_DIR + "image" + File.separator;// 缓存-图片

    public static final String UPLOAD_IMAGE_DIR = CACHE_DIR + "upload_image" + File.separator;// 缓存-图片

    public static final String PHOTO_DIR = ROOT_DIR + "photo" + File.separator;// 照片

    public static final String DOWNLOAD_DIR = ROOT_DIR + "download" + File.separator;// 下载

    public static final String DATA_DIR = ROOT_DIR + "data" + File.separator;// 数据

    public static final String IMG_DIR = ROOT_DIR + "img" + File.separator;// 图片

    public static final String LOG_DIR = ROOT_DIR + "log" + File.separator;// 日志

    public static final String ERROR_DIR = ROOT_DIR + "error" + File.separator;// 错误

}
