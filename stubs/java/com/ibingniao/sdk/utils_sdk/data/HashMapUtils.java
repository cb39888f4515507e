// Stand-in for the maker's utils library (outside code): typed reads from a map.
package com.ibingniao.sdk.utils_sdk.data;

import java.util.HashMap;

public class HashMapUtils {

    /** The value as text, "" when absent. */
    public static String optString(HashMap<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a number, 0 when absent or not a number. */
    public static int optInt(HashMap<String, Object> map, String key) {
        try {
            return Integer.parseInt(optString(map, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
