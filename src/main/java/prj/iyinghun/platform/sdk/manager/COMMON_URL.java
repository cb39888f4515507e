/*
 * Builds every server address from two base addresses read once from system properties when the
 * class initializes, so an override must be set before the class is first touched, as TestEnv
 * does.
 */
package prj.iyinghun.platform.sdk.manager;

/**
 * The server addresses. The system properties yh.sdk.url and yh.ace.url point them elsewhere.
 */
public class COMMON_URL {

    public static final String BASE_URL = System.getProperty("yh.sdk.url", "https://api.gamesdk.example");
    public static final String ACE_URL = System.getProperty("yh.ace.url", "https://ucn-cn.uic.anticheatexpert.com");

    public static class URL {
        /**
         * These concatenations run when URL initializes, after COMMON_URL has, so they always use
         * the final BASE_URL; changing the property later has no effect.
         */
        public static final String CHECK_ORDER_URL = BASE_URL + "/order/check";
        public static final String ORDER_FINISH_URL = BASE_URL + "/order/finish";
        public static final String CHECK_TEXT = BASE_URL + "/content/check_text";
        public static final String CHECK_IMG = BASE_URL + "/content/check_image";
        public static final String UPLOAD_IMG = BASE_URL + "/content/upload_image";
        public static final String UPLOAD_CRASH = BASE_URL + "/statistics/crash";
    }
}
