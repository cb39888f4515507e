// Stand-in for the maker's utils library (outside code): toasts on the main thread.
package com.ibingniao.sdk.utils_sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class ToastUtils {

    public static void showText(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProxyApplication.context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
