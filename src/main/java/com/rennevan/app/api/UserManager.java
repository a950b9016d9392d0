/*
 * Holds the current user in a static field backed by two stores: AppCore preferences for id,
 * points, username, auth_code and is_complete, and FileCache for the full UserInfo as JSON.
 * isLoggedIn checks only the user_key preference. loadUserFromCache rebuilds the user from both
 * stores, saveUser writes to them, and logout clears them and posts a sticky refresh MainEvent.
 */
package com.rennevan.app.api;

import android.content.Context;
import android.text.TextUtils;

import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.entity.event.MainEvent;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.cache.Cache;
import com.rennevan.lib.cache.FileCache;
import com.rennevan.lib.util.GsonHolder;
import com.rennevan.lib.util.Log;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class UserManager {
    private static UserInfo cachedUser;
    private static MainEvent stickyMainEvent;

    /**
     * 获取用户信息
     */
    public static UserInfo getCurrentUser() {
        // Null until loadUserFromCache or saveUser runs, and null again after logout.
        return cachedUser;
    }


    /**
     * 从缓存中加载用户信息
     */
    public static synchronized void loadUserFromCache() {
        // Loads only when nothing is in memory; the method is synchronized so two callers cannot
        // both build the user.
        if (cachedUser == null) {
            Cache cache = FileCache.getInstance().get("cache_userinfo");
            // A missing or empty entry skips parsing and falls through to a fresh UserInfo.
            if (cache == null || TextUtils.isEmpty(cache.getContent())) {

            } else {
                try {
                    cachedUser = GsonHolder.getGson().fromJson(cache.getContent(), UserInfo.class);
                } catch (Exception e) {
                    // JSON that fails to parse is deleted, so later loads do not meet it again.
                    cachedUser = null;
                    FileCache.getInstance().delete("cache_userinfo");
                }
            }

            if (cachedUser == null) {
                cachedUser = new UserInfo();
            } else {
                Log.logInfo("缓存数据-获取用户信息-成功");
            }

            // Preference values overwrite whatever the JSON held, and a missing key becomes "".
            cachedUser.setId(AppCore.getPreference("user_key", ""));
            cachedUser.setPoints(AppCore.getPreference("points", ""));
            cachedUser.setUsername(AppCore.getPreference("username", ""));
            cachedUser.setAuth_code(AppCore.getPreference("auth_code", ""));
            cachedUser.setIs_complete(AppCore.getPreference("is_complete", ""));
        }
    }

    /**
     * 退出
     */
    public static void logout() {
        AppCore.putPreference("user_key", "");
        AppCore.putPreference("username", "");
        AppCore.putPreference("points", "");
        AppCore.putPreference("auth_code", "");
        AppCore.putPreference("is_complete", "");
        clearUserCache();
        cachedUser = null;
        postStickyMainEvent();
    }

    /**
     * 是否已经登录
     */
    public static boolean isLoggedIn() {
        // Logged out means a user_key equal to "", which is exactly what logout writes.
        return !AppCore.getPreference("user_key", "").equals("");
    }

    /**
     * 将用户信息放入preference
     *
     * @param user
     */
    public static void saveUser(UserInfo user, boolean isLoginOrUpdate, boolean withExtra) {
        // The file cache is written only when isLoginOrUpdate is true; the preferences are always
        // written.
        if (isLoginOrUpdate) {
            FileCache.getInstance().save("cache_userinfo", new Cache(GsonHolder.getGson().toJson(user), new Date()));
        }
        saveUserPrefs(user, withExtra);
        // saveUserPrefs has just made cachedUser the passed object, so this overwrites that
        // object's is_complete and auth_code with the stored values.
        if (!withExtra && cachedUser != null) {
            cachedUser.setIs_complete(AppCore.getPreference("is_complete", ""));
            cachedUser.setAuth_code(AppCore.getPreference("auth_code", ""));
        }
    }

    /**
     * 保存偏好设置
     *
     * @param u
     */
    private static void saveUserPrefs(UserInfo u, boolean withExtra) {
        AppCore.putPreference("user_key", u.getId());
        AppCore.putPreference("username", u.getUsername());
        AppCore.putPreference("points", u.getPoints());
        if (withExtra) {
            AppCore.putPreference("is_complete", u.getIs_complete());
            AppCore.putPreference("auth_code", u.getAuth_code());
        }
        // The caller's object itself becomes cachedUser, so later changes to it show through
        // getCurrentUser.
        cachedUser = u;
    }

    //清除缓存的用户信息
    public static void clearUserCache() {
        FileCache.getInstance().delete("cache_userinfo");
    }

    //-------------------------------------事件逻辑---------------------------------------

    public static void onAppStart(Context context) {
        postStickyMainEvent();
    }

    // 替换旧的粘性事件并重新发送
    private static void postStickyMainEvent() {
        // The old sticky event is removed first, so only one sticky refresh event stays on the
        // default bus.
        if (stickyMainEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyMainEvent);
        }
        stickyMainEvent = new MainEvent(MainEvent.ACTION_REFRESH, null);
        EventBus.getDefault().postSticky(stickyMainEvent);
    }
}
