package com.rennevan.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Android应用配置数据工具类(多文件)
 *
 */
public class PrefsUtil {

    /**
     * 获取Android配置数据工具类实例
     *
     * @param context 应用程序上下文管理器
     * @param name    保存配置数据的文件名(文件存放路径：/data/data/<包名>/shared_prefs/<文件名>.xml)
     * @return SharedPreferences Android配置数据工具类实例
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        // The same name always opens the same preferences file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
