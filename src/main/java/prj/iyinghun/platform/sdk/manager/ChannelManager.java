/*
 * Reads channel settings from the application's manifest meta-data, using the context
 * ProxyApplication stores, and turns a missing setting into an empty string. The named getters
 * each wrap getChannelXml with a fixed key; getGameVersion reads the package version name, and
 * getChannelInfo parses one setting as JSON.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * The channel settings: the application's meta-data in the manifest.
 */
public class ChannelManager {

    private static final String SDK_VERSION = "1.0.0";
    private static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * The meta-data value under key as a string, "" when it is absent.
     */
    public String getChannelXml(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; non-string values such as numbers
            // become text through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGameID() {
        // ProxyApplication.context must be set before these getters run, since getChannelXml
        // catches only NameNotFoundException.
        return getChannelXml(ProxyApplication.context, "YH_GAME_ID");
    }

    public String getAppID() {
        return getChannelXml(ProxyApplication.context, "YH_APP_ID");
    }

    public String getAppKey() {
        return getChannelXml(ProxyApplication.context, "YH_APP_KEY");
    }

    public String getChannelID() {
        return getChannelXml(ProxyApplication.context, "YH_CHANNEL_ID");
    }

    public String getGameVersion() {
        // Any failure here, including a null context, is logged and gives an empty string.
        try {
            Context context = ProxyApplication.context;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            BnLog.catchLog(t);
            return "";
        }
    }

    public String getMySDKVersion() {
        return SDK_VERSION;
    }

    /**
     * The channel's own addresses (agreement, privacy, child), from YH_CHANNEL_INFO as JSON.
     */
    public JSONObject getChannelInfo() {
        try {
            // A missing setting gives "", which JSONObject rejects, so the result is then an empty
            // object, just as for malformed JSON.
            return new JSONObject(getChannelXml(ProxyApplication.context, "YH_CHANNEL_INFO"));
        } catch (Throwable t) {
            return new JSONObject();
        }
    }
}
