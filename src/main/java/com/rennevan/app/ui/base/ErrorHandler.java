/*
 * Static helpers that decide whether a failed call should be reported, toast an error on a
 * BaseActivity, and send the user back to the login screen.
 */
package com.rennevan.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ActivityStack;
import com.rennevan.lib.util.Log;

import java.net.SocketTimeoutException;

public class ErrorHandler {

    /**
     * Returns false only for a null result or context; otherwise true, without inspecting the
     * result or using errorTip.
     */
    public static boolean checkResult(Context context, Result<?> result, String errorTip) {
        if (result == null || context == null) {
            return false;
        }

        return true;
    }

    public static void forceRelogin(Context context, String content) {

        Activity topActivity = ActivityStack.getTopActivity();
        // Nothing happens if the login screen is already on top, so repeated calls don't stack
        // login screens.
        if (topActivity != null && topActivity.getClass().getName().equals(LoginActivity.class.getName())) {
            return;
        }

        //清除用户信息
        UserManager.logout();

        //移除ActivityStack里除首页和栈顶外的所有Activity
        for (int i = ActivityStack.getSize() - 1; i >= 0; i--) {
            // Walks from the top of the stack down so removing an entry leaves the lower indices
            // valid; the home screen and the current top stay.
            Activity activity = ActivityStack.getActivity(i);
            if (!activity.getClass().getName().equals("com.rennevan.app.ui.activity.MainActivity") && !topActivity.equals(activity)) {
                ActivityStack.removeActivity(activity);
                activity.finish();
                Log.logMessage("重新登录-移除Activity：" + activity.getClass().getName());
            }
        }

        //跳转到重新登录页面
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets the start succeed when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", content);
        intent.putExtra("auto", true);
        context.startActivity(intent);

        //关闭当前页面
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).finish();
        }
    }

    public static boolean checkException(Context context, Exception e, String errorTip) {
        if (context == null) {
            return false;
        }
        return true;
    }

    public static boolean checkNetworkError(Context context, CallResult result, String errorTip) {
        if (context == null) {
            return false;
        }

        if (result != null) {
            // Codes 1, 2 and 5 return false with no toast; a timeout toasts its own message and
            // also returns false; anything else, including a null result, toasts the generic error
            // and returns true.
            if (result.getCode() == 1 || result.getCode() == 2 || result.getCode() == 5) {
                //这些错误码不在此提示
                return false;
            }

            if (result.getException() != null && result.getException() instanceof SocketTimeoutException) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).showToast(context.getString(R.string.error_timeout));
                }
                return false;
            }
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).showToast(context.getString(R.string.error_do));
        }
        return true;
    }


}
