/*
 * decodeRC4 returns data exactly as passed and never reads key, so callers get their input back.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * The strings given to decodeRC4 are hidden on purpose. This build decodes nothing: it hands the
 * input on as given, so the credentials stay hidden.
 */
public class RC4 {

    public static String decodeRC4(String data, String key) {
        return data;
    }
}
