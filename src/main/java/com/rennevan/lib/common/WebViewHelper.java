/*
 * Helpers for web screens: reusing one Toast, configuring a WebView with default clients tied to
 * an optional ProgressBar, and building an endless spinning animation. setupWebView installs its
 * own WebViewClient or WebChromeClient only where the caller passes null. A client the caller
 * supplies replaces that default entirely, so the progress bar is then driven only by whatever
 * that client does.
 */
package com.rennevan.lib.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class WebViewHelper {
    private static final int[] actionBarSizeAttrs = new int[]{android.R.attr.actionBarSize};

    /**
     * The caller keeps the returned toast and passes it back, so new text replaces the showing
     * message on the same instance instead of queuing another. Null text shows nothing and returns
     * the toast unchanged, which may be null.
     */
    public static Toast showToast(Context context, Toast toast, String text) {
        if (text != null) {
            if (toast == null) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
        return toast;
    }

    @SuppressLint("NewApi")
    public static void setupWebView(final Context context, WebView mWebView, final ProgressBar progressBar, WebViewClient client, WebChromeClient chromeClient) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE loads every page from the network and ignores the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // SDK above 11 and up to 17 means API 12 through 17, where the JavaScript interface under
        // this name is removed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (client == null) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads every clicked URL in this same WebView instead of passing it to
                    // another app; returning true marks the URL as handled.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The progress bar is optional; it is shown and reset to 0 at page start and
                    // hidden at page finish.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mWebView.setWebViewClient(client);
        }

        if (chromeClient == null) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (progressBar != null) {
                        // newProgress runs from 0 to 100 and feeds the bar directly.
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                    // Shows the page's alert() as a native dialog with fixed title and button
                    // text.
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // confirm() releases the waiting script, and returning true
                                    // tells WebView not to show its own alert.
                                    result.confirm();
                                }
                            })
                            .create()
                            .show();
                    return true;
                }
            });
        } else {
            mWebView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Spins one full turn about the view's centre each second at constant speed, repeating without
     * end; fillAfter keeps the last frame when it is stopped.
     */
    public static RotateAnimation createRotateAnimation(Context context) {
        RotateAnimation rotateAnimation = new RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.linear_interpolator));
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }
}
