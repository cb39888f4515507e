/*
 * Holds the signed-in player's uid in one lazily created instance; uid is the empty string until
 * setUid is called, and crash reports send whatever it holds as userId.
 */
package prj.iyinghun.platform.sdk;

/**
 * The signed-in user. Sign-in hands the uid over with setUid.
 */
public class UserInfo {

    private static UserInfo instance;
    private String uid = "";

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
