// Stand-in for the maker's utils library (outside code): the application's SharedPreferences
// under a name, each key behind a prefix.
package com.ibingniao.sdk.utils_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class SharePreDataUtils {

    private final SharedPreferences preferences;
    private final String prefix;

    public SharePreDataUtils(String name, String prefix) {
        this.preferences = ProxyApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.prefix = prefix;
    }

    public int getInt(String key) {
        return preferences.getInt(prefix + key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(prefix + key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(prefix + key, value).apply();
    }
}
