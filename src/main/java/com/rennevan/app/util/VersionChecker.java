/*
 * Asks the server for the latest app version. When its code is above the installed one, it posts a
 * sticky BaseEvent of type 1 carrying the VersionInfo on the default EventBus. The checking flag
 * blocks overlapping requests and tells cancel whether a request is in flight. A successful answer
 * also marks DataService as loaded, so startLoad stops checking.
 */
package com.rennevan.app.util;

import android.content.Context;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.VersionInfo;
import com.rennevan.app.entity.event.BaseEvent;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.okhttp.HttpClientHolder;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.Log;
import com.rennevan.lib.util.PhoneUtil;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VersionChecker {
    private Context context;
    private boolean checking;

    public VersionChecker(Context context) {
        this.context = context;
        this.checking = false;
    }

    public void check() {
        if (!checking) {
            requestVersion();
        }
    }

    private void requestVersion() {
        if (com.rennevan.lib.util.ConnectionUtil.isNetworkAvailable(context)) {
            // Set only when the network is available; otherwise nothing is requested and checking
            // stays false, so a later check can retry.
            checking = true;
            ApiService.checkAppUpdate(new JsonCallback<Result<VersionInfo>>() {
                @Override
                public void onError(Call call, CallResult callResult, int id) {
                    checking = false;
                }

                @Override
                public void onResponse(Result<VersionInfo> data, int id) {
                    checking = false;
                    try {
                        if (data.isSuccess()) {
                            // Set before the versions are compared, so a successful answer counts
                            // even when no update is needed.
                            DataService.getInstance().isLoaded = true;
                            if(isNewer(data.getData().getCode())) {
                                // Sticky, so a subscriber that registers after the response still
                                // receives it.
                                EventBus.getDefault().postSticky(new BaseEvent(1, data.getData()));
                                Log.logInfo("初始化服务-版本更新-成功");
                            }else{
                                Log.logInfo("初始化服务-版本更新-无需更新");
                            }
                            return;
                        }
                        ErrorHandler.checkResult(AppCore.getContext(), data, "checkVersion");
                    } catch (Exception ex) {
                        ErrorHandler.checkException(AppCore.getContext(), ex, "checkVersion");
                    }
                }
            }, "checkVersion");
        } else {
            Log.logException("初始化服务-版本更新-失败-条件不符合", null);
        }
    }

    private boolean isNewer(String version){
        try {
            // Compares the server code with element 1 of PhoneUtil.getAppVersion as integers, so
            // "12" against "11" gives true. Any parse failure or missing element counts as not
            // newer.
            if(Integer.valueOf(version) > Integer.valueOf(PhoneUtil.getAppVersion()[1])){
                return true;
            }
        }catch (Exception e){}
        return false;
    }

    public void cancel() {
        if (checking) {
            HttpClientHolder.getInstance().cancelTag("checkVersion");
        }
    }
}
