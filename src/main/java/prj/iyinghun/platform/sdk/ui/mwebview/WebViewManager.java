/*
 * Shows a URL in a full-screen dialog holding a new WebView, optionally reporting when the dialog
 * closes.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Shows a web page over the game.
 */
public class WebViewManager {

    private static WebViewManager instance;

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    /**
     * Opens url in a full-screen WebView. cancelable lets the back key close it; callback, when
     * given, gets 0 once the page is closed.
     */
    public void showWebView(Activity activity, String url, boolean cancelable, final ICallback callback) {
        BnLog.d("WebViewManager", "showWebView, url: " + url);
        WebView webView = new WebView(activity);
        // Links open inside this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The no-title full-screen theme makes the page cover the whole game window.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        // With cancelable true the back key dismisses the dialog, which also runs the dismiss
        // listener.
        dialog.setCancelable(cancelable);
        if (callback != null) {
            // The listener runs on every dismissal, whatever caused it, and always passes code 0
            // and null data; without a callback no listener is set.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    callback.onFinished(0, null);
                }
            });
        }
        dialog.show();
    }
}
