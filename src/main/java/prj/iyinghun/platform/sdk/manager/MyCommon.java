/*
 * Computes request signatures from a request's entries and the app key.
 */
package prj.iyinghun.platform.sdk.manager;

import com.ibingniao.sdk.utils_sdk.encryption.HashUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MyCommon {

    /**
     * The sign of a request: SHA-256 over the entries already put, "key=value&" in key order,
     * followed by the app key.
     */
    public static String getSign(HashMap<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys, so {b=2, a=1} becomes "a=1&b=2&" before the app key is appended;
        // callers must put "sign" only after this call so it is not signed itself.
        for (Map.Entry<String, Object> entry : new TreeMap<>(data).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(ChannelManager.getInstance().getAppKey());
        return HashUtils.stringToHash256(sb.toString());
    }
}
