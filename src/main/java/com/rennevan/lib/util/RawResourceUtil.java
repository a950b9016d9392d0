/*
 * Copies a raw resource into a file under the cache root directory once, treating an existing file
 * as already copied.
 */
package com.rennevan.lib.util;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.config.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源文件
 *
 */
public class RawResourceUtil {

    /**
     * 根据raw文件的资源ID，生成本地文件
     *
     * @param fileName 文件名
     * @param res_id   R.raw.xxx
     * @return 读取文件出现异常返回false,反之true
     */
    public static boolean copyRawResource(String fileName, int res_id) {
        boolean bOk = false;
        // 文件的存放路径
        String fileDir = getRawDir();
        FileUtil.ensureDir(fileDir);
        // 文件的全路径
        String filePath = fileDir + fileName;
        // Existence alone counts as success; the file's content is not compared with the resource.
        if (FileUtil.exists(filePath)) {
            bOk = true;
        } else {
            InputStream inputStream = null;
            // 如果文件不存在就生成该文件
            FileUtil.createFile(filePath);
            // 1:创建资源文件对象
            inputStream = AppCore.getContext().getResources().openRawResource(res_id);
            try {
                bOk = FileUtil.copyStream(inputStream, filePath);
            } catch (IOException e) {
                Log.logException("RawUtil-IOException->", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e) {
                        Log.logException("RawUtil-InputStream->", e);
                    }
                }
            }
            if (!bOk) {
                FileUtil.deleteFile(filePath);
            }
        }
        return bOk;
    }

    public static String getRawDir() {
        return FileUtil.getCacheDirPath(true) + File.separator + StoragePaths.ROOT_DIR;
    }
}
