/*
 * Base for the app's screens: it tracks each live instance in a shared activity stack, inflates
 * and binds the layout a subclass names, and offers toast, progress dialog and animated navigation
 * helpers. While resumed it records page analytics and, except on the splash screen, subscribes to
 * the default event bus, where a sticky version event opens an optional or forced update dialog.
 * Subclasses answer shouldSkipInit, getLayoutId and initViews, which onCreate consults in that
 * order.
 */
package com.rennevan.app.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.entity.VersionInfo;
import com.rennevan.app.entity.event.BaseEvent;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.lib.common.WebViewHelper;
import com.rennevan.lib.util.ActivityStack;
import com.rennevan.lib.widget.RoundProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * When false, onDestroy leaves the last toast showing so it can outlive this screen.
     */
    private boolean toastCancellable = true;
    //Toast
    protected Toast toast;

    protected RoundProgressDialog progressDialog;

    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before any init, so even a screen that skips init is tracked; onDestroy removes
        // it.
        ActivityStack.addActivity(this);

        // Skipping init bypasses the layout, view binding and initViews altogether.
        if (!shouldSkipInit()) {
            int id = getLayoutId();
            // An id of 0 sets no content view, yet binding and initViews still run.
            if (id != 0) {
                contentView = getLayoutInflater().inflate(id, null);
                setContentView(contentView);
            }
            ButterKnife.bind(this);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (toast != null && toastCancellable) {
            toast.cancel();
        }

        // Dismissed here so an open dialog is not left attached to a destroyed screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ActivityStack.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟页面访问
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(BaseActivity.this);
        // The splash screen is matched by full class name and never subscribes, so it never
        // receives the version event.
        if (!getClass().getName().equals("com.rennevan.app.ui.activity.SplashActivity")) {
            try {
                // Registering on each resume means a sticky version event posted while this screen
                // was paused is delivered as soon as it returns.
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                //已经注册抛出异常，忽略
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面访问
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(BaseActivity.this);
        // Same name test as onResume, so only screens that registered are unregistered.
        if (!getClass().getName().equals("com.rennevan.app.ui.activity.SplashActivity")) {
            //注解不会被反注册，这里取消即可
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Because the event is sticky, a version event posted earlier still arrives on the next
     * resume. Only action 1 carrying a VersionInfo is handled. It is removed after handling so no later screen shows the
     * dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(BaseEvent event) {
        if (event.getAction() == 1 && event.getData() instanceof VersionInfo) {
            //版本信息
            handleVersionInfo((VersionInfo) event.getData());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 处理版本信息
     *
     * @param versionInfo
     */
    private void handleVersionInfo(final VersionInfo versionInfo) {
        // Any other value shows no dialog, though the caller still removes the sticky event.
        if (versionInfo.getIs_update().equals("0")) {
            showOptionalUpdateDialog(versionInfo);
        } else if (versionInfo.getIs_update().equals("1")) {
            //强制升级
            showForceUpdateDialog(versionInfo);
        }
    }

    /**
     * The user can dismiss this one and keep using the screen; choosing update opens the download
     * link.
     */
    private void showOptionalUpdateDialog(final VersionInfo versionInfo) {
        new AlertDialog.Builder(BaseActivity.this)
                .setTitle(getResources().getString(R.string.update_title))
                .setMessage(versionInfo.getDesc())
                .setNegativeButton(getString(R.string.next_time), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.update_btnoktitle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                openDownloadUrl(versionInfo);
            }
        }).create().show();
    }

    /**
     * setCancelable(false) ignores back, and both buttons end in App.release, either directly on
     * exit or after opening the download link.
     */
    private void showForceUpdateDialog(final VersionInfo versionInfo) {
        AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle(getResources().getString(R.string.update_title))
                .setMessage(versionInfo.getDesc())
                .setCancelable(false)
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        App.getInstance().release();
                    }
                }).setPositiveButton(getString(R.string.update_btnoktitle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        openDownloadUrl(versionInfo);
                    }
                }).create();
        // Back and outside taps leave this dialog open: only update or exit go on.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW, then calls App.release, so the optional
     * dialog's update button ends the same way as the forced one.
     */
    private void openDownloadUrl(VersionInfo versionInfo) {
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getUrl()));
        startActivity(download);
        App.getInstance().release();
    }


    public abstract boolean shouldSkipInit();

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Null or empty messages are dropped; the helper takes the current toast and returns the one
     * to keep, so repeated calls share a single field that onDestroy can cancel.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            toast = WebViewHelper.showToast(this, toast, msg);
        }
    }

    public void showProgress(String msg) {
        showProgressDialog(msg, null);
    }

    /**
     * The first call builds the dialog, cancellable only when a listener is given. Later calls
     * reuse it the same way: they reset the cancellable state and replace the listener and message.
     */
    private void updateProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog == null) {
            progressDialog = RoundProgressDialog.getInstance(this, msg, cancelListener != null, cancelListener);
        } else {
            RoundProgressDialog.setCancel(progressDialog, cancelListener != null);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setMessage(msg);
        }
    }

    /**
     * updateProgressDialog runs first, so progressDialog is never null at the isShowing check; a
     * dialog already open just gets the new message and listener rather than a second show.
     */
    public void showProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        updateProgressDialog(msg, cancelListener);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both start helpers pass enter and exit animation resources through the options bundle; the
     * bottom variant pairs with finishToBottom.
     */
    public void startActivityWithAnimation(Intent intent) {
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(BaseActivity.this, R.anim.lib_enter_in,
                R.anim.lib_enter_out).toBundle());
    }

    public void startActivityFromBottom(Intent intent) {
        ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(BaseActivity.this, R.anim.lib_bottom_enter_in,
                R.anim.lib_bottom_enter_out).toBundle());
    }

    public void finishToBottom() {
        finish();
        // Called after finish so the bottom exit animation replaces the default closing
        // transition.
        overridePendingTransition(R.anim.lib_bottom_exit_in, R.anim.lib_bottom_exit_out);
    }

    @Override
    public void onBackPressed() {
        // Subclasses return true from isBackPressIntercepted to consume the back press themselves,
        // and the default handling is then skipped.
        if (!isBackPressIntercepted()) {
            super.onBackPressed();
            if (!(this instanceof MainActivity)) {
            }
        }
    }

    public boolean isBackPressIntercepted() {
        return false;
    }

    /**
     * Set to false before the screen is destroyed for a toast meant to stay visible afterwards.
     */
    public void setToastCancellable(boolean toastCancellable) {
        this.toastCancellable = toastCancellable;
    }
}
