/*
 * File helpers: locating the cache directory through AppCore's context, creating and deleting
 * files and folders, copying and reading streams, and formatting sizes. Most methods report
 * failure as false or an empty string. copyStream and saveFile instead pass IOException on to the
 * caller.
 */
package com.rennevan.lib.util;

import android.content.Context;
import android.os.Environment;

import com.rennevan.lib.AppCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    /**
     * The app's cache directory, without a trailing separator. preferExternal picks the external
     * one when it is mounted.
     */
    public static String getCacheDirPath(boolean preferExternal) {
        // Needs AppCore.init to have run; otherwise context is null.
        Context context = AppCore.getContext();
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null, which falls back to internal storage
            // below.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the directory exists afterwards.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents. The result is false when a plain file already has
        // this path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static File makeDirs(String path) {
        // Returns the File whether or not the directory could be made; check exists() when that
        // matters.
        ensureDir(path);
        return new File(path);
    }

    public static boolean deleteRecursively(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children are deleted first
        // because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A child that could not be deleted leaves this directory in place, so the result is
        // false.
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Creates the file and its parent directories; false on failure.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; a missing parent makes createNewFile throw, which
            // gives false below.
            parent.mkdirs();
        }
        try {
            // An existing file counts as success and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Log.logException("FileUtil-createFile-IOException-e>", e);
            return false;
        }
    }

    /**
     * Writes the stream to path; the caller closes the stream.
     */
    public static boolean copyStream(InputStream in, String path) throws IOException {
        // Overwrites any existing file. The output is closed even when reading throws.
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        // Reached only on success; failures come as IOException.
        return true;
    }

    public static void saveFile(File file, String content, boolean append) throws IOException {
        // With append false, the file is truncated first.
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; "" when reading fails.
     */
    public static String readStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded once at the end, so a multi-byte character split across two buffer
            // reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.logException("FileUtil-readStreamToString-IOException-e>", e);
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.logException("FileUtil-readStreamToString-close-e>", e);
            }
        }
    }

    /**
     * E.g. 512 gives "512B", 1536 gives "1.50KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // 1024-based units with two decimals: 1536 gives 1.50KB, and 5 * 1024 * 1024 gives
            // 5.00MB.
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
