/*
 * Thin wrappers over android.util.Log: debug lines under a given tag or the fixed tag BnSDK, and
 * caught throwables logged at error level under BnSDK with their stack trace.
 */
package prj.iyinghun.platform.sdk.common;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public class BnLog {

    private static final String TAG = "BnSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void catchLog(Throwable t) {
        Log.e(TAG, "catch: " + t, t);
    }
}
