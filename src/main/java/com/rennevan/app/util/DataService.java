/*
 * A process-wide singleton that starts app data loading by fetching an upload token and, until a
 * version check has succeeded, running VersionChecker. The public flags isLoading, tokenReady and
 * isLoaded are shared with the request callbacks, and VersionChecker sets isLoaded on a successful
 * answer. release cancels the token request only while it is in flight, and cancels the version
 * check.
 */
package com.rennevan.app.util;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.Log;

import java.util.Timer;

import okhttp3.Call;

public class DataService {
    private Timer timer;
    public boolean isLoading;
    public boolean isLoaded;
    /**
     * Set only after a successful token response; once it is true, later loadQiniuToken calls
     * return at once.
     */
    public boolean tokenReady;
    //版本更新
    private VersionChecker versionChecker = new VersionChecker(AppCore.getContext());

    private static DataService instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DataService getInstance() {
        if(instance==null){
            instance = new DataService();
        }
        return instance;
    }

    private DataService() {
        Log.logInfo("加载数据服务-开始");
    }

    public void startLoad() {
        if(UserManager.isLoggedIn()){
        }
        loadQiniuToken();
        if(!isLoaded) {
            versionChecker.check();
        }
    }

    public void loadQiniuToken(){
        // Keeps one token request in flight at a time and skips the request once a token has been
        // stored.
        if(isLoading || tokenReady){return;}
        if(ConnectionUtil.isNetworkAvailable(AppCore.getContext())) {
            isLoading = true;
            Log.logInfo("加载数据服务-获取七牛token-开始...");
            ApiService.getToken(new JsonCallback<Result<String>>() {
                @Override
                public void onError(Call call, CallResult callResult, int id) {
                    // Clearing isLoading on error lets a later startLoad try again.
                    isLoading = false;
                    ErrorHandler.checkNetworkError(AppCore.getContext(), callResult, "getQnToken");
                }

                @Override
                public void onResponse(Result<String> data, int id) {
                    isLoading = false;
                    try {
                        if(data.isSuccess()) {
                            tokenReady = true;
                            // Stores the token under the preference key that QiniuUploader reads
                            // on each upload.
                            AppCore.putPreference("qiniu_token", data.getData());
                            return;
                        }
                        ErrorHandler.checkResult(AppCore.getContext(), data, "getQnToken");
                    } catch (Exception ex) {
                        ErrorHandler.checkException(AppCore.getContext(), ex, "getQnToken");
                    }
                }
            },"getQnToken");
        }else{
            isLoading = false;
            Log.logException("加载数据服务-获取七牛token-失败-条件不符合",null);
        }
    }


    public void release() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        cancelTokenRequest();
        versionChecker.cancel();
        Log.logInfo("加载数据服务-释放");
    }
    private void cancelTokenRequest() {
        // The cancelled tag matches the tag passed to ApiService.getToken.
        if(isLoading){
            HttpClientHolder.getInstance().cancelTag("getQnToken");
        }
    }
}
