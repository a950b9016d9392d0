/*
 * Stores string content with its date on disk through a DiskLruCache, one value per entry, under
 * keys made by hashing the caller's path. getInstance opens a single 128 MB cache in the
 * SYSTEM_DIR folder under the cache directory. If opening fails, diskCache stays null and save,
 * get and delete return false or null. save appends the date as fixed 19-character text, and get
 * splits it back off the end.
 */
package com.rennevan.lib.cache;

import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rennevan.lib.config.StoragePaths;
import com.rennevan.lib.encrypt.Md5Utils;
import com.rennevan.lib.util.DateUtil;
import com.rennevan.lib.util.FileUtil;
import com.rennevan.lib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 文件缓存
 */
public class FileCache {
	private static FileCache instance;
	private String cacheDir = "";// 缓存目录
	private long maxSize;// 最大缓存
	private DiskLruCache diskCache;

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache(StoragePaths.SYSTEM_DIR, 128 * 1024 * 1024L);
		}
		return instance;
	}

	private FileCache(String cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
		openCache();
	}

	private void openCache() {
		String absolutePath = FileUtil.getCacheDirPath(true) + File.separator + cacheDir;
		File directory = FileUtil.makeDirs(absolutePath);
		try {
			// 2014 is the app version and 1 the number of values per entry; DiskLruCache discards
			// existing entries when the version differs from the one stored on disk.
			diskCache = DiskLruCache.open(directory, 2014, 1, maxSize);
		} catch (IOException ex) {
			Log.logException("FileCache-init-IOException-e>", ex);
		}
	}

	public boolean save(String path, Cache cache) {
		boolean saveSuccess = false;
		if (null == diskCache || diskCache.isClosed()) {
			return false;
		}
		if (null == cache) {
			return false;
		}
		try {
			String key = toKey(path);
			// edit returns null while another edit of the same key is open, which makes save
			// return false without writing.
			DiskLruCache.Editor edit = diskCache.edit(key);
			if (null != edit) {
				// 内容后追加19位的日期字符串
				edit.set(0, cache.getContent() + DateUtil.formatDate(cache.getDate(), "yyyy-MM-dd HH:mm:ss"));
				edit.commit();
				saveSuccess = true;
			}
		} catch (IOException ex) {
			Log.logException("FileCache-save-IOException-e>", ex);
		}
		return saveSuccess;
	}

	public Cache get(String path) {
		Cache cache = null;
		if (null == diskCache || diskCache.isClosed()) {
			return null;
		}
		try {
			String key = toKey(path);
			DiskLruCache.Snapshot snapshot = diskCache.get(key);
			if (null != snapshot) {
				cache = new Cache();
				String value = snapshot.getString(0);
				if (!TextUtils.isEmpty(value)) {
					// The last 19 characters are the date, so a stored value of 25 characters
					// yields 6 characters of content.
					cache.setContent(value.substring(0, value.length() - 19));
					cache.setDate(DateUtil.parseDate(value.substring(value.length() - 19), "yyyy-MM-dd HH:mm:ss"));
				}
			}
		} catch (IOException ex) {
			Log.logException("FileCache-get-IOException-e>", ex);
		}
		return cache;
	}

	public boolean delete(String path) {
		if (null != diskCache && !diskCache.isClosed()) {
			try {
				String key = toKey(path);
				return diskCache.remove(key);
			} catch (IOException ex) {
				Log.logException("FileCache-delete-IOException-e>", ex);
				return false;
			}
		} else {
			return false;
		}
	}

	public String toKey(String key) {
		// Lower-case MD5 hex keeps keys within the characters DiskLruCache accepts, whatever the
		// path contains.
		return Md5Utils.md5(key).toLowerCase();
	}
}
