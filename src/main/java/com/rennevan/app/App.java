/*
 * Application subclass that boots the app. onCreate initializes AppCore with a callback that
 * stores the version code, copies a raw resource on first run and clears the temp image directory.
 * It then restores the cached user if one is logged in, installs a global HTTP result callback and
 * registers a network listener that restarts DataService loading. getInstance reaches this object
 * through AppCore's context. release tears these pieces down and exits through AppCore.
 */
package com.rennevan.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import butterknife.ButterKnife;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.app.util.DataService;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.broadcast.NetStateReceiver;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.ResultCallback;
import com.rennevan.lib.okhttp.request.RequestCall;
import com.rennevan.lib.util.ImageFileUtil;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.util.PhoneUtil;
import com.rennevan.lib.util.RawResourceUtil;

import okhttp3.Response;

public class App extends Application {
    private IWXAPI wxApi;
    /**
     * Runs once AppCore reports it is initialized; it reads and writes preferences, so it depends
     * on AppCore.init having run first.
     */
    private AppCore.InitCallback initCallback = new AppCore.InitCallback() {
        @Override
        public void onInitialized() {
            //版本号缓存
            int versionCode = Integer.valueOf(PhoneUtil.getAppVersion()[1]);
            // The "0" default lets a fresh install parse to 0 instead of failing.
            int storedVersionCode = Integer.valueOf(AppCore.getPreference("version_code", "0"));
            if (storedVersionCode == 0) {
            }
            // Always overwrites the stored code, so the next launch reads the current version.
            AppCore.putPreference("version_code", versionCode + "");

            //拷贝资源文件
            if (AppCore.getPreference("app_first", "0").equals("0")) {
                // Reached only while the app_first preference reads "0", which is also its value
                // when unset.
                RawResourceUtil.copyRawResource("misvideo", R.raw.mia);
            }

            // Runs on every initialization, not just the first.
            ImageFileUtil.clearTempDir();
        }
    };

    /**
     * handleResponse returns false after forcing a relogin for either of two status codes, and
     * true for every other result.
     */
    private ResultCallback requestInterceptor = new ResultCallback() {
        @Override
        public boolean handleResponse(RequestCall call, Response response, Object object, int requestId) {
            // Unchecked cast: a parsed object that is not a Result throws ClassCastException here.
            Result result = (Result) object;
            // getStatus() returning null would throw NullPointerException here.
            if (result.getStatus().equals("-0000") || result.getStatus().equals("0022")) {
                ErrorHandler.forceRelogin(App.getInstance(), result.getInfo());
                Log.logException("http拦截成功:" + result.getInfo(), null);
                return false;
            }
            return true;
        }

        // Maps the exception message to a reaction code. "Canceled" gives 2, "Socket closed" gives
        // 5, and anything else gives 4, including a null message, because the literal is always
        // the receiver of equalsIgnoreCase.
        @Override
        public int handleError(RequestCall call, Exception error) {
            int reaction;
            if ("Canceled".equalsIgnoreCase(error.getLocalizedMessage())) {
                Log.logException("请求取消->地址:" + call.getRequest().url() + ",简短:" + error.getLocalizedMessage() + ",详细:" + error.getMessage(), null);
                reaction = 2;
            } else {
                if (!"Socket closed".equalsIgnoreCase(error.getLocalizedMessage())) {
                    // Only cancels and closed sockets are logged; this branch returns 4 silently.
                    reaction = 4;
                } else {
                    Log.logException("请求关闭->地址:" + call.getRequest().url() + ",简短:" + error.getLocalizedMessage() + ",详细" + error.getMessage(), null);
                    reaction = 5;
                }
            }
            return reaction;
        }
    };

    private NetStateReceiver.NetStateListener netStateListener = new NetStateReceiver.NetStateListener() {

        @Override
        public void onNetworkTypeChanged(int type) {
            // Every network type change restarts DataService loading, while onDisconnected does
            // nothing.
            DataService.getInstance().startLoad();
        }

        @Override
        public void onDisconnected() {

        }
    };


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate touches classes in secondary dex files.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //主项目框架
        AppCore.init(this, initCallback);

        ButterKnife.setDebug(false);

        // This comes after AppCore.init because UserManager reads its preferences through AppCore.
        if (UserManager.isLoggedIn()) {
            UserManager.loadUserFromCache();
        }

        //拦截错误
        HttpClientHolder.setResultCallback(requestInterceptor);

        //网络监听
        NetStateReceiver.addListener(netStateListener);
        // release reverses these two calls by unregistering the receiver and removing the
        // listener.
        NetStateReceiver.register(this);

        // Turns off MobclickAgent's automatic activity duration tracking and enables encryption of
        // its reports.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
    }


    public IWXAPI getWxApi() {
        // The object is created and registered on the first call only and reused after; release
        // unregisters it only if it was created.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
        return wxApi;
    }

    public static App getInstance() {
        // The cast holds because onCreate passed this instance to AppCore.init.
        return (App) AppCore.getContext();
    }


    /**
     * 释放
     */
    public void release() {
        // Order: DataService first, then the WX API, then the network receiver, with
        // AppCore.exitApp last.
        DataService.getInstance().release();
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        NetStateReceiver.unregister(this);
        NetStateReceiver.removeListener(netStateListener);

        AppCore.exitApp();
    }
}
